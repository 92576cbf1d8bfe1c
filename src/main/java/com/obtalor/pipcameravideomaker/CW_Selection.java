/*
 * Hub reached from the image list: three buttons open the PIP video, slideshow or simple-video
 * screen, each finishing this one. Back clears the shared CW_Utils.selectedPath list and returns
 * to CW_MainActivity, so a later visit starts with no selection.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CW_Selection extends AppCompatActivity {

    TextView tv_toolbar;
    Button btn_back, btn_pip_video, btn_slideshow, btn_simple_video;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_selection);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_pip_video = (Button) findViewById(R.id.btn_pip_video);
        btn_slideshow = (Button) findViewById(R.id.btn_slideshow);
        btn_simple_video = (Button) findViewById(R.id.btn_simple_video);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_pip_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CW_Selection.this, CW_Create_PIP.class));
                // Finishing keeps this hub off the back stack.
                finish();
            }
        });

        btn_slideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CW_Selection.this, CW_Make_SlideShow.class));
                finish();
            }
        });

        btn_simple_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CW_Selection.this, CW_Duration_Video.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving so the discarded selection is not reused.
        CW_Utils.selectedPath.clear();
        startActivity(new Intent(CW_Selection.this, CW_MainActivity.class));
        finish();
    }
}
