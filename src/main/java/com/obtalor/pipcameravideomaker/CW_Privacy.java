/*
 * Shows a static page with a styled title; both the back button and the system back open
 * CW_MainActivity and close this screen.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CW_Privacy extends AppCompatActivity {

    TextView tv_toolbar;
    Button btn_back;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_privacy);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        btn_back = (Button) findViewById(R.id.btn_back);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the main screen anew instead of returning to the screen that opened this one.
        startActivity(new Intent(CW_Privacy.this, CW_MainActivity.class));
        finish();
    }
}
