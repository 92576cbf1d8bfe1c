/*
 * Fills an album picker through the classic getView path, using the context, arrayList and
 * layoutInflater inherited from CW_CustomGenericAdapter. Each row shows the album's cover through
 * Glide, its name, and a frame drawable. The frame switches to the selected image when the row
 * index equals the static CW_Gallery.pos. Sizes are recomputed from the stored display size on
 * every getView call, with 1080 by 1920 as the reference screen.
 */
package com.lf.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtalor.pipcameravideomaker.CW_Gallery;
import com.obtalor.pipcameravideomaker.R;
import com.lf.model.CW_Album;

import java.util.ArrayList;

public class CW_CustomAlbumSelectAdapter extends CW_CustomGenericAdapter<CW_Album> {

    DisplayMetrics metrics;
    int screenheight,screenwidth;

    public CW_CustomAlbumSelectAdapter(Context context, ArrayList<CW_Album> arrayList) {
        super(context, arrayList);

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means a new row is needed. Otherwise the holder kept in the row's tag is
        // reused, which skips the findViewById lookups. A recycled row keeps its old image and
        // text, so every field below is set again on each call.
        if (view == null) {
            // Inflating without a parent ignores the root element's layout_ attributes; only the
            // inner views' params are changed below.
            view = layoutInflater.inflate(R.layout.cw_piclist_row_album, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view_album_image);
            viewHolder.img_unselected = (ImageView) view.findViewById(R.id.img_unselected);
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_album_name);
            viewHolder.main=(RelativeLayout)view.findViewById(R.id.main);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // CW_Gallery.pos is shared static state; a change to it shows only after the list redraws
        // these rows.
        if(CW_Gallery.pos==position)
        {
            viewHolder.img_unselected.setImageResource(R.drawable.album_bg_select);
        }
        else
        {
            viewHolder.img_unselected.setImageResource(R.drawable.album_bg);
        }

        // Cover and frame share one params object, so they stay the same size and stay centered
        // over each other. On a 720x1280 screen this gives 720*220/1080 = 146 by 1280*223/1920 =
        // 148.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        layoutParams.width = (screenwidth * 220) / 1080;
        layoutParams.height = (screenheight * 223) / 1920;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.imageView.setLayoutParams(layoutParams);
        viewHolder.img_unselected.setLayoutParams(layoutParams);


        // Row box on a 720x1280 screen: 720*280/1080 = 186 wide, 1280*360/1920 = 240 tall.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.main.getLayoutParams();
        layoutParams1.width = (screenwidth * 280) / 1080;
        layoutParams1.height = (screenheight * 360) / 1920;
        viewHolder.main.setLayoutParams(layoutParams1);

        viewHolder.textView.setText(arrayList.get(position).name);


        Log.e("count",""+arrayList.get(position).cover);

        // The placeholder shows while the cover loads. centerCrop fills the fixed box set above
        // and trims the overflow.
        Glide.with(context)
                .load(arrayList.get(position).cover)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.piclist_icon_default)
                .centerCrop()
                .into(viewHolder.imageView);

        return view;
    }

    /**
     * Holds a row's looked-up views; it is stored on the row with setTag and read back with
     * getTag.
     */
    public static class ViewHolder {
        public ImageView imageView,img_unselected;
        public TextView textView;
        public RelativeLayout main;
    }
}
