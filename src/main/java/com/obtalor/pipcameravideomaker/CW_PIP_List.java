/*
 * Grid of nine frame drawables in two columns. Tapping one stores its index in CW_Utill.pip_pos
 * and opens CW_Set_Image, which reads that index to show the chosen frame. Back returns to
 * CW_MainActivity. The back button's size scales a 90x90 design on a 1080x1920 screen.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.adapters.CW_PIP_List_Adapter;

public class CW_PIP_List extends AppCompatActivity {

    DisplayMetrics metrics;
    int screenheight, screenwidth;
    TextView tv_toolbar;
    ImageView img_back;
    RecyclerView rcv_pip_list;
    Typeface typeface;

    /**
     * CW_Set_Image holds the same nine drawables in the same order, so a stored index names the
     * same frame there.
     */
    int pip_image[] = {R.drawable.pip_1, R.drawable.pip_2, R.drawable.pip_3, R.drawable.pip_4, R.drawable.pip_5, R.drawable.pip_6, R.drawable.pip_7, R.drawable.pip_8, R.drawable.pip_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_pip_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        rcv_pip_list = (RecyclerView) findViewById(R.id.rcv_pip_list);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        LinearLayout.LayoutParams layout_top = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // E.g. a 1080x2160 screen gives 1080*90/1080 = 90 wide and 2160*90/1920 = 101 high, since
        // integer division truncates.
        layout_top.width = (screenwidth * 90 / 1080);
        layout_top.height = (screenheight * 90 / 1920);
        img_back.setLayoutParams(layout_top);

        CW_PIP_List_Adapter adapter = new CW_PIP_List_Adapter(CW_PIP_List.this, pip_image);
        rcv_pip_list.setLayoutManager(new GridLayoutManager(CW_PIP_List.this, 2));
        rcv_pip_list.setAdapter(adapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // called by CW_PIP_List_Adapter when a frame is tapped
    public void setPip(int pos) {
        // Stored in a static field so CW_Set_Image can read it after this activity has finished.
        CW_Utill.pip_pos = pos;
        Intent intent = new Intent(CW_PIP_List.this, CW_Set_Image.class);
        startActivity(intent);
        // Finishing keeps this list off the back stack; CW_Set_Image comes back here by starting
        // it anew.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity; the explicit start then opens the main screen.
        super.onBackPressed();
        Intent intent = new Intent(CW_PIP_List.this, CW_MainActivity.class);
        startActivity(intent);
        finish();
    }
}
