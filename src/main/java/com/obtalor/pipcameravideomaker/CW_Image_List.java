/*
 * Lists the .jpg files from a temp folder under the app folder on external storage as a
 * three-column grid, and on Next opens CW_Selection. getImageFromSd fills the static arr_lst1
 * before the adapter is built, so the adapter gets the list already loaded. Because the list is
 * static and public, the same paths stay reachable after this activity finishes. Back reports
 * RESULT_CANCELED and Next reports RESULT_OK to whoever started this screen.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lf.adapters.CW_ImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

public class CW_Image_List extends AppCompatActivity {

    /**
     * Shared across the app; it is cleared and refilled on each onCreate of this screen.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<>();

    TextView tv_toolbar;
    Button btn_back, btn_next;
    RecyclerView rcv_images;
    CW_ImageListAdapter adapter;
    Typeface typeface;
    File root, tempFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_image_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        rcv_images = (RecyclerView) findViewById(R.id.rcv_images);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        tempFolder = new File(root, getResources().getString(R.string.temp_images1));

        getImageFromSd();

        adapter = new CW_ImageListAdapter(this, arr_lst1);
        rcv_images.setLayoutManager(new GridLayoutManager(this, 3));
        rcv_images.setAdapter(adapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen is started before setResult and finish, so the caller sees
                // RESULT_OK only once this one closes.
                startActivity(new Intent(CW_Image_List.this, CW_Selection.class));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Clears arr_lst1 first so repeat visits do not duplicate entries; a missing folder, or a path
     * that is not a directory, leaves the list empty.
     */
    private void getImageFromSd() {
        arr_lst1.clear();
        if (tempFolder.isDirectory()) {
            File[] arr_files = tempFolder.listFiles();
            // Sorted by file name as plain text, so img_10.jpg comes before img_2.jpg because '1'
            // sorts before '2'.
            Arrays.sort(arr_files, NameFileComparator.NAME_COMPARATOR);
            for (int i = 0; i < arr_files.length; i++) {
                // Lower-casing lets .JPG match too; files with any other extension are skipped.
                if (arr_files[i].getName().toLowerCase().endsWith(".jpg")) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
