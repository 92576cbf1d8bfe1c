/*
 * Lets the user type text, choose its font from the assets' fonts folder and send it back to the
 * caller as the "text" extra with RESULT_OK. Back returns RESULT_CANCELED. The chosen typeface is
 * stored in the shared CW_Utils.cutom_type, so it is applied again when this screen next opens.
 * The font grid calls setFont with a position in the fonts array listed here.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapters.CW_FontAdapter;

import java.io.IOException;

public class CW_Edit_Text extends AppCompatActivity {

    DisplayMetrics metrics;
    int screenheight, screenwidth;
    TextView tv_toolbar;
    ImageView img_back, img_done;
    EditText et_text;
    RecyclerView rcv_font;
    Typeface typeface;
    /**
     * Stays empty if listing the assets fails, so the grid then shows no fonts.
     */
    String[] fonts = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_edit_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_done = (ImageView) findViewById(R.id.img_done);
        et_text = (EditText) findViewById(R.id.et_text);
        rcv_font = (RecyclerView) findViewById(R.id.rcv_font);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        LinearLayout.LayoutParams layout_top = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales the icons from a 1080x1920 design where they are 90 px; for example, a 540x960
        // screen gives 45x45.
        layout_top.width = (screenwidth * 90 / 1080);
        layout_top.height = (screenheight * 90 / 1920);
        img_back.setLayoutParams(layout_top);
        // Both icons share one LayoutParams object, so they always get the same size.
        img_done.setLayoutParams(layout_top);

        if (CW_Utils.cutom_type != null) {
            et_text.setTypeface(CW_Utils.cutom_type);
        }

        try {
            fonts = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        CW_FontAdapter adapter = new CW_FontAdapter(CW_Edit_Text.this, fonts);
        rcv_font.setLayoutManager(new GridLayoutManager(CW_Edit_Text.this, 5));
        rcv_font.setAdapter(adapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_text.getText().toString();
                // Whitespace-only text is rejected, but accepted text is returned untrimmed.
                if (text.trim().length() == 0) {
                    Toast.makeText(CW_Edit_Text.this, getResources().getString(R.string.msg_enter_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("text", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    // called by CW_FontAdapter when a font is tapped
    public void setFont(int pos) {
        // pos must be a valid index into fonts, the array the adapter was built from.
        CW_Utils.cutom_type = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[pos]);
        et_text.setTypeface(CW_Utils.cutom_type);
    }

    @Override
    public void onBackPressed() {
        // The back icon also comes here, so both ways out report RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
