/*
 * Base activity that gates work on the storage-write permission. A subclass calls checkPermission,
 * which either calls permissionGranted at once when the permission is already held or asks the
 * system. onRequestPermissionsResult then routes the answer to permissionGranted or hideViews.
 */
package com.obtalor.pipcameravideomaker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class CW_HelperActivity extends AppCompatActivity {

    protected View view;

    public static final int PERMISSION_REQUEST_CODE = 1000;

    private final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    protected void setView(View view) {
        this.view = view;
    }

    protected void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes reach only super, so neither abstract hook runs for them.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a refusal and leads to hideViews.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted();
            } else {
                hideViews();
            }
        }
    }

    protected abstract void permissionGranted();

    protected abstract void hideViews();
}
