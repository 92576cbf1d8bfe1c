/*
 * Lists the paths in CW_Utils.audioList and plays a tapped one as a preview through a single
 * MediaPlayer. On Done it stores the chosen path in CW_Utill.trim_audio_path and
 * CW_Utill.audio_path and returns RESULT_OK. stopMusic releases the player before each new
 * preview, on Done, on back and on destroy, so at most one player exists at a time.
 */
package com.obtalor.pipcameravideomaker;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapters.CW_Audio_Adapter;

import java.io.File;

public class CW_Select_Audio extends AppCompatActivity {

    TextView tv_toolbar, tv_selected;
    Button btn_back, btn_done;
    RecyclerView rcv_audio;
    CW_Audio_Adapter adapter;
    MediaPlayer mediaPlayer;
    /**
     * Null until a preview starts; reset to null when playback fails, which makes Done refuse.
     */
    String selected_path;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_select_audio);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_done = (Button) findViewById(R.id.btn_done);
        rcv_audio = (RecyclerView) findViewById(R.id.rcv_audio);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        adapter = new CW_Audio_Adapter(this, CW_Utils.audioList);
        rcv_audio.setLayoutManager(new LinearLayoutManager(this));
        rcv_audio.setAdapter(adapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing picked yet: tell the user and stay on this screen.
                if (selected_path == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_choose_song), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The preview is stopped before leaving so it does not keep playing behind the
                // next screen.
                stopMusic();
                CW_Utill.trim_audio_path = selected_path;
                CW_Utill.audio_path = selected_path;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void Listen_Music(int position) {
        // Any earlier player is released first so previews never overlap.
        stopMusic();
        // position must be a valid index into CW_Utils.audioList.
        selected_path = CW_Utils.audioList.get(position);
        tv_selected.setText(new File(selected_path).getName());
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(selected_path);
            // prepare runs on the calling thread; an unreadable source throws here, and the catch
            // turns that into the no-song-selected state.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("Listen_Music", "" + e);
            selected_path = null;
            tv_selected.setText(getString(R.string.msg_no_song_selected));
        }
    }

    private void stopMusic() {
        if (mediaPlayer != null) {
            try {
                // isPlaying throws IllegalStateException in some player states; catching it lets
                // release still run.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Nulling the field after release lets later calls and onPause see that no player
            // exists.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the player is kept until stopMusic releases it.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMusic();
    }

    @Override
    public void onBackPressed() {
        stopMusic();
        setResult(RESULT_CANCELED);
        finish();
    }
}
