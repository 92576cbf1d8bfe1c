/*
 * Screen that offers to rate the app or to leave it. Rate builds a URI by appending the package
 * name to the rate_app_link string and opens it with ACTION_VIEW. Exit closes the app's activities
 * through finishAffinity.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CW_Rate_Screen extends AppCompatActivity {

    TextView tv_title;
    Button btn_rate, btn_exit;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_rate_screen);

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_exit = (Button) findViewById(R.id.btn_exit);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_title.setTypeface(typeface);

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the current task that
                // share its affinity.
                finishAffinity();
            }
        });
    }
}
