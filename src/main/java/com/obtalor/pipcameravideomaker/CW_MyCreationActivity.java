/*
 * Screen with two tabs that swaps either a video fragment or a PIP fragment into frame_container.
 * The active tab's label is white and the other is grey. Back opens CW_MainActivity instead of
 * returning to the previous screen.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lf.fragment.CW_Frag_Pip;
import com.lf.fragment.CW_Frag_Video;

public class CW_MyCreationActivity extends AppCompatActivity {

    TextView tv_toolbar, tab_video, tab_pip;
    Button btn_back;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_my_creation);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tab_video = (TextView) findViewById(R.id.tab_video);
        tab_pip = (TextView) findViewById(R.id.tab_pip);
        btn_back = (Button) findViewById(R.id.btn_back);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);
        tab_video.setTypeface(typeface);
        tab_pip.setTypeface(typeface);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tab_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });

        tab_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });

        // After recreation the fragment manager restores the shown fragment, so a fragment is
        // added here only on first launch.
        if (savedInstanceState == null) {
            showTab(true);
        }
    }

    private void showTab(boolean videos) {
        // A new fragment instance is made on every tap, even for the tab already shown, and
        // replace drops the current one.
        Fragment fragment = videos ? new CW_Frag_Video() : new CW_Frag_Pip();
        tab_video.setTextColor(videos ? Color.WHITE : Color.GRAY);
        tab_pip.setTextColor(videos ? Color.GRAY : Color.WHITE);
        // No back-stack entry is added, so back goes straight to onBackPressed below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Starts the main screen explicitly and finishes, rather than returning to whatever
        // launched this one.
        startActivity(new Intent(CW_MyCreationActivity.this, CW_MainActivity.class));
        finish();
    }
}
