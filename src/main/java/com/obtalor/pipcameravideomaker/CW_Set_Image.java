/*
 * Editor for a picture-in-picture photo. On first launch it opens the gallery and decodes the
 * chosen image into the static CW_Utill.imagebmp. The image is shown blurred as a background and
 * sharp in a centred square, under the frame chosen by CW_Utill.pip_pos. One horizontal list
 * switches between frame, overlay and sticker adapters, which call back setPip, addOverlay and
 * addSticker, while the effect and text screens are started for a result. Done renders the square
 * relative_main into a JPEG and passes its path to CW_Share_Activity. Because state lives in
 * static CW_Utill fields, it survives recreation.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapters.CW_Overlay_Adapter;
import com.lf.adapters.CW_PIP_List_Adapter1;
import com.lf.adapters.CW_StickerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CW_Set_Image extends AppCompatActivity {

    /**
     * Request codes, told apart in onActivityResult.
     */
    public static final int PICK_IMAGE = 701;
    public static final int ADD_EFFECT = 702;
    public static final int ADD_TEXT = 703;

    DisplayMetrics metrics;
    int screenheight, screenwidth;
    TextView tv_toolbar, btn_frame, btn_overlay, btn_sticker, btn_effect, btn_text;
    ImageView img_back, img_done, img_blur, img_photo, img_frame, img_overlay;
    RelativeLayout relative_main, relative_list;
    RecyclerView rcv_list;
    Typeface typeface;

    CW_PIP_List_Adapter1 pip_adapter;
    CW_Overlay_Adapter overlay_adapter;
    CW_StickerAdapter sticker_adapter;

    /**
     * Same order as in CW_PIP_List, so pip_pos picks the same frame here.
     */
    int pip_image[] = {R.drawable.pip_1, R.drawable.pip_2, R.drawable.pip_3, R.drawable.pip_4, R.drawable.pip_5, R.drawable.pip_6, R.drawable.pip_7, R.drawable.pip_8, R.drawable.pip_9};
    int overlay_arr[] = {R.drawable.ov_1, R.drawable.ov_2, R.drawable.ov_3, R.drawable.ov_4};
    int sticker_arr[] = {R.drawable.st_1, R.drawable.st_2, R.drawable.st_3, R.drawable.st_4, R.drawable.st_5, R.drawable.st_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_set_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_done = (ImageView) findViewById(R.id.img_done);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_list = (RelativeLayout) findViewById(R.id.relative_list);
        img_blur = (ImageView) findViewById(R.id.img_blur);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_frame = (ImageView) findViewById(R.id.img_frame);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        btn_frame = (TextView) findViewById(R.id.btn_frame);
        btn_overlay = (TextView) findViewById(R.id.btn_overlay);
        btn_sticker = (TextView) findViewById(R.id.btn_sticker);
        btn_effect = (TextView) findViewById(R.id.btn_effect);
        btn_text = (TextView) findViewById(R.id.btn_text);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);

        LinearLayout.LayoutParams layout_top = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scaled from a 90x90 design on 1080x1920; e.g. a 720x1280 screen gives 60x60.
        layout_top.width = (screenwidth * 90 / 1080);
        layout_top.height = (screenheight * 90 / 1920);
        img_back.setLayoutParams(layout_top);
        // Both buttons get the same params object and therefore the same size.
        img_done.setLayoutParams(layout_top);

        // the square area that is saved
        RelativeLayout.LayoutParams main_lp = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
        main_lp.width = screenwidth;
        main_lp.height = screenwidth;
        relative_main.setLayoutParams(main_lp);

        // the sharp photo sits in the middle of the frame
        RelativeLayout.LayoutParams photo_lp = (RelativeLayout.LayoutParams) img_photo.getLayoutParams();
        // 60% of the screen width; e.g. 1080 gives a 648 px square.
        photo_lp.width = screenwidth * 60 / 100;
        photo_lp.height = screenwidth * 60 / 100;
        photo_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_photo.setLayoutParams(photo_lp);

        RelativeLayout.LayoutParams list_lp = (RelativeLayout.LayoutParams) relative_list.getLayoutParams();
        list_lp.width = screenwidth;
        // Scaled from 250 px on a 1920 screen; e.g. 1280 high gives 1280*250/1920 = 166.
        list_lp.height = (screenheight * 250 / 1920);
        relative_list.setLayoutParams(list_lp);

        // All three adapters are built once; the tabs only swap which one the list shows, so
        // switching does not rebuild them.
        pip_adapter = new CW_PIP_List_Adapter1(CW_Set_Image.this, pip_image);
        overlay_adapter = new CW_Overlay_Adapter(CW_Set_Image.this, overlay_arr);
        sticker_adapter = new CW_StickerAdapter(CW_Set_Image.this, sticker_arr);

        rcv_list.setLayoutManager(new LinearLayoutManager(CW_Set_Image.this, LinearLayoutManager.HORIZONTAL, false));
        rcv_list.setAdapter(pip_adapter);

        // pip_pos is static and may hold any value, so an out-of-range index leaves the layout's
        // own frame in place.
        if (CW_Utill.pip_pos >= 0 && CW_Utill.pip_pos < pip_image.length) {
            img_frame.setImageResource(pip_image[CW_Utill.pip_pos]);
        }

        btn_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcv_list.setAdapter(pip_adapter);
            }
        });

        btn_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcv_list.setAdapter(overlay_adapter);
            }
        });

        btn_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcv_list.setAdapter(sticker_adapter);
            }
        });

        btn_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects need a loaded photo; on return, onActivityResult redraws from imagebmp.
                if (CW_Utill.imagebmp != null) {
                    Intent intent = new Intent(CW_Set_Image.this, CW_Insta_Effects.class);
                    startActivityForResult(intent, ADD_EFFECT);
                }
            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CW_Set_Image.this, CW_Edit_Text.class);
                startActivityForResult(intent, ADD_TEXT);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        // First launch drops any bitmap left from earlier and opens the gallery; after recreation
        // the static bitmap is shown again without asking.
        if (savedInstanceState == null) {
            CW_Utill.imagebmp = null;
            pickImage();
        } else if (CW_Utill.imagebmp != null) {
            setPhoto();
        }
    }

    public void pickImage() {
        // ACTION_PICK on the external images content URI opens a picker for gallery images.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE) {
            // A cancelled or empty pick skips this block and falls through to the check below.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = decodeUri(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    CW_Utill.imagebmp = bitmap;
                    setPhoto();
                    // Returning here skips the backToList check once a photo is set.
                    return;
                }
                Toast.makeText(CW_Set_Image.this, getResources().getString(R.string.msg_no_image), Toast.LENGTH_SHORT).show();
            }
            // With no photo at all, such as a cancelled first pick or a failed decode, the editor
            // leaves for the frame list.
            if (CW_Utill.imagebmp == null) {
                backToList();
            }
        } else if (requestCode == ADD_EFFECT) {
            if (resultCode == RESULT_OK && CW_Utill.imagebmp != null) {
                setPhoto();
            }
        } else if (requestCode == ADD_TEXT) {
            // The text screen returns its text under the extra key "text"; a missing text is
            // ignored.
            if (resultCode == RESULT_OK && data != null) {
                String text = data.getStringExtra("text");
                if (text != null) {
                    addText(text);
                }
            }
        }
    }

    // decodes the picked picture, sampled down to about the screen width
    public Bitmap decodeUri(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels, to choose the sample rate.
        options.inJustDecodeBounds = true;
        InputStream is = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at least screen width.
        // E.g. 4000x3000 on a 1080 screen: 2000 and 1500 pass, so sample becomes 2; 1000 fails, so
        // it stays 2 and the result is 2000x1500.
        while (options.outWidth / (sample * 2) >= screenwidth && options.outHeight / (sample * 2) >= screenwidth) {
            sample *= 2;
        }

        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inSampleSize = sample;
        is = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options1);
        is.close();
        return bitmap;
    }

    // shows CW_Utill.imagebmp blurred behind and sharp in the middle
    public void setPhoto() {
        // The blurred copy is made from a small bitmap, screenwidth/4 square, e.g. 270x270 on a
        // 1080 screen, and the ImageView scales it up.
        Bitmap small = CW_apply_blur.scaleCenterCrop(CW_Utill.imagebmp, screenwidth / 4, screenwidth / 4);
        img_blur.setImageBitmap(CW_FastBlur.doBlur(small, 10, true));
        img_photo.setImageBitmap(CW_Utill.imagebmp);
    }

    // called by CW_PIP_List_Adapter1
    public void setPip(int pos) {
        CW_Utill.pip_pos = pos;
        // pos must be a valid index into pip_image.
        img_frame.setImageResource(pip_image[pos]);
    }

    // called by CW_Overlay_Adapter
    public void addOverlay(int pos) {
        // There is a single overlay view, so each choice replaces the previous overlay.
        img_overlay.setImageResource(overlay_arr[pos]);
    }

    // called by CW_StickerAdapter
    public void addSticker(int pos) {
        // Each call adds a new view, so stickers stack; each starts centred at a quarter of the
        // screen width, e.g. 270 px on a 1080 screen.
        ImageView sticker = new ImageView(CW_Set_Image.this);
        sticker.setImageResource(sticker_arr[pos]);
        sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenwidth / 4, screenwidth / 4);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_main.addView(sticker, params);
    }

    public void addText(String text) {
        TextView textView = new TextView(CW_Set_Image.this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels, so the size is 1.5 times CW_Utils.t_size in sp.
        textView.setTextSize(CW_Utils.t_size * 1.5f);
        // Keeps the default typeface when none was chosen.
        if (CW_Utils.cutom_type != null) {
            textView.setTypeface(CW_Utils.cutom_type);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added as a child of relative_main so that saveImage captures it.
        relative_main.addView(textView, params);
    }

    // draws the square area into a JPEG in <app_folder>/<pip_folder> and opens it in CW_Share_Activity
    public void saveImage() {
        int width = relative_main.getWidth();
        int height = relative_main.getHeight();
        // Before layout the view reports zero size, so the screen-width square is used instead.
        if (width <= 0 || height <= 0) {
            width = screenwidth;
            height = screenwidth;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so the black fill decides what transparent areas become.
        canvas.drawColor(Color.BLACK);
        // Renders relative_main with all its children, including added stickers and text, onto the
        // bitmap.
        relative_main.draw(canvas);

        File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder) + "/" + getResources().getString(R.string.pip_folder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp in the name keeps each save in a separate file.
        File file = new File(folder, "PIP_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the editor stays open so the user can try again.
            Toast.makeText(CW_Set_Image.this, getResources().getString(R.string.msg_save_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(CW_Set_Image.this, CW_Share_Activity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and backToList then opens a fresh frame list.
        super.onBackPressed();
        backToList();
    }

    /**
     * Also used when no photo could be loaded after the pick.
     */
    public void backToList() {
        Intent intent = new Intent(CW_Set_Image.this, CW_PIP_List.class);
        startActivity(intent);
        finish();
    }
}
