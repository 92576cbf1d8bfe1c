/*
 * Lets the user apply a filter, chosen from a strip of 17 thumbnails, to a bitmap handed over
 * through the static CW_Utill.imagebmp. onCreate sizes the bottom bar and buttons against a 1080 x
 * 1920 reference screen and fills a horizontal RecyclerView with the thumbnails. If a bitmap is
 * present, it shows a progress dialog while resize, run half a second later, fits the bitmap into
 * relative_effect and loads it into a GPUImageView. set_Effects swaps the view's filter. Done
 * captures the filtered result back into CW_Utill.imagebmp with RESULT_OK, while the back button
 * and back key return RESULT_CANCELED.
 */
package com.obtalor.pipcameravideomaker;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lf.adapters.CW_InstaEffects_Adapter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.insta.InstaFilter;

public class CW_Insta_Effects extends AppCompatActivity {
    int mWidth;
    Handler handler;
    HandlerThread thread;
    private static final int MSG_SWITH_FILTER = 1001;
    private static final int MSG_SAVE_IMAGE = 1002;

    final int THUMBSIZE = 64;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    RelativeLayout relative_bottom, relative_effect;
    LinearLayout effect_layout;
    ImageView img_done, img_back;


    CW_InstaEffects_Adapter adapter;
    RecyclerView rcv_effects;
    String path;
    Bitmap bmp;
    ProgressDialog pd;
    Handler handler1;
    GPUImageView mImageView;
    int mFilter;
    ArrayList<InstaFilter> filters = new ArrayList<>();
    /**
     * Thumbnails passed to CW_InstaEffects_Adapter in this order.
     */
    int[] thumbarr = new int[]{R.drawable.ef_1, R.drawable.ef_2, R.drawable.ef_3, R.drawable.ef_4, R.drawable.ef_5, R.drawable.ef_6,
            R.drawable.ef_7, R.drawable.ef_8, R.drawable.ef_9, R.drawable.ef_10, R.drawable.ef_11,
            R.drawable.ef_12, R.drawable.ef_13, R.drawable.ef_14, R.drawable.ef_15, R.drawable.ef_16,
            R.drawable.ef_17};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_insta_effects);

        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        img_back = (ImageView) findViewById(R.id.img_back);
        mImageView = (GPUImageView) findViewById(R.id.image);
        rcv_effects = (RecyclerView) findViewById(R.id.thumbnails);
        relative_effect = (RelativeLayout) findViewById(R.id.relative_effect);

        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        img_done = (ImageView) findViewById(R.id.img_done);

        RelativeLayout.LayoutParams effect_layoutlayoutparam = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // Full screen width; the height is 300/1920 of the screen height, e.g. 200 px on a
        // 1280-px-tall display.
        effect_layoutlayoutparam.width = (screenwidth * 1080) / 1080;
        effect_layoutlayoutparam.height = (screenheight * 300) / 1920;
        effect_layoutlayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relative_bottom.setLayoutParams(effect_layoutlayoutparam);
        // Icons get 90/1080 of the width and 90/1920 of the height, 60 x 60 on 720 x 1280;
        // img_done is given this same LayoutParams object as img_back.
        LinearLayout.LayoutParams imglayoutparam = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        imglayoutparam.width = (screenwidth * 90) / 1080;
        imglayoutparam.height = (screenheight * 90) / 1920;
        img_back.setLayoutParams(imglayoutparam);
        img_done.setLayoutParams(imglayoutparam);

        adapter = new CW_InstaEffects_Adapter(CW_Insta_Effects.this, thumbarr);
        rcv_effects.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CW_Insta_Effects.this, LinearLayoutManager.HORIZONTAL, false);
        rcv_effects.setLayoutManager(layoutManager);
        // Without a handed-in bitmap no dialog is shown and the image view stays empty.
        if (CW_Utill.imagebmp != null) {
            pd = new ProgressDialog(CW_Insta_Effects.this);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
            handler1 = new Handler();
            // The delay lets relative_effect be laid out first; bitmapResize1 reads its width and
            // height, which are 0 before the first layout pass.
            handler1.postDelayed(new resize(), 500);
        }

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // capture returns the image as rendered with the current filter and replaces
                    // the shared bitmap; on failure a toast appears and the screen stays open.
                    CW_Utill.imagebmp = mImageView.capture();
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CW_Utill.imagebmp is left unchanged on this path.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public class resize implements Runnable {

        @Override
        public void run() {
            // The shared bitmap is read when this runs, not when onCreate ran.
            bmp = CW_Utill.imagebmp;
            bmp = bitmapResize1(bmp);

            pd.dismiss();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            // The view takes exactly the fitted bitmap's size.
            layoutParams.width = bmp.getWidth();
            layoutParams.height = bmp.getHeight();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImage(bmp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart to the CW_FilterHelper.getFilter calls made in set_Effects.
        CW_FilterHelper.destroyFilters();
    }

    // scales the bitmap to fit inside the effect area, keeping its aspect ratio
    public Bitmap bitmapResize1(Bitmap mBitmap) {

        // The target box is the effect area's current size, so the area must already be laid out;
        // Bitmap.createScaledBitmap rejects a width or height of 0.
        int newWidth = relative_effect.getWidth();
        int newHeight = relative_effect.getHeight();

        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();

        // Landscape or square: fit the box width first, then shrink to the height if too tall.
        // 4000x3000 into 1080x1200 gives scaledHeight 810, which fits, so 1080x810; into 1080x500,
        // 810 > 500, so the width becomes 1080*500/810 = 666 and the result is 666x500.
        if (imageWidth >= imageHeight) {
            int scaledHeight = imageHeight * newWidth / imageWidth;
            if (scaledHeight > newHeight) {
                newWidth = newWidth * newHeight / scaledHeight;
            } else {
                newHeight = scaledHeight;
            }
        } else {
            // Portrait: fit the height first. 3000x4000 into 1080x1200 gives scaledWidth 900,
            // which fits, so 900x1200; the integer division truncates.
            int scaledWidth = imageWidth * newHeight / imageHeight;
            if (scaledWidth > newWidth) {
                newHeight = newHeight * newWidth / scaledWidth;
            } else {
                newWidth = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, true);

    }

    /**
     * A null filter keeps the current one; any Throwable while building or setting it is printed
     * and ignored.
     */
    public void set_Effects(int effect) {
        try {
            InstaFilter filter = CW_FilterHelper.getFilter(CW_Insta_Effects.this, effect);

            if (filter != null) {
                mImageView.setFilter(filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is treated like img_back and reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
