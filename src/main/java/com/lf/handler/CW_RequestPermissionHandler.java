/*
 * Asks only for the runtime permissions not yet granted and reports one overall result to a
 * listener. requestPermission stores the request code and listener. The activity must then pass
 * its permission result into onRequestPermissionsResult, which ignores other request codes and
 * calls onFailed unless every permission asked for was granted.
 */
package com.lf.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class CW_RequestPermissionHandler {

    /**
     * Only the latest request is tracked: a second call overwrites the code and listener of the
     * first.
     */
    private RequestPermissionListener mRequestPermissionListener;
    private int mRequestCode;

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        mRequestCode = requestCode;
        mRequestPermissionListener = listener;

        ArrayList<String> unGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }

        // When all permissions are already granted, no dialog is shown and onSuccess runs at once,
        // so no result callback follows for this call.
        if (unGranted.isEmpty()) {
            listener.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, unGranted.toArray(new String[unGranted.size()]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mRequestPermissionListener == null) {
            return;
        }
        // An empty result comes from an interrupted request, so it counts as a failure.
        if (grantResults.length == 0) {
            mRequestPermissionListener.onFailed();
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionListener.onFailed();
                return;
            }
        }
        mRequestPermissionListener.onSuccess();
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
