/*
 * Fills an image-picking grid from CW_Image entries through the getView path. It shows a check
 * overlay on images whose path is in the shared CW_Utils.selectedPath. Each call scales the cell
 * and its image layers from the display size captured in the constructor, using a 1080 by 1920
 * reference. Glide loads each image from its path with disk caching off.
 */
package com.lf.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtalor.pipcameravideomaker.CW_Utils;
import com.obtalor.pipcameravideomaker.R;
import com.lf.model.CW_Image;

import java.util.ArrayList;

/**
 * Grid adapter for selecting images, marking those already selected
 */

public class CW_CustomImageSelectAdapter extends CW_CustomGenericAdapter<CW_Image> {

    DisplayMetrics metrics;
    int screenheight,screenwidth;

    public CW_CustomImageSelectAdapter(Context context, ArrayList<CW_Image> arrayList) {
        super(context, arrayList);

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are cached in the tag only when there is no recycled
        // view. Recycled rows reuse the cached lookups.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cw_piclist_row_list_album, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageItem);
            viewHolder.img_selected = (ImageView) view.findViewById(R.id.click);
            viewHolder.img_selected1 = (ImageView) view.findViewById(R.id.click1);
            viewHolder.main = (RelativeLayout) view.findViewById(R.id.layoutRoot);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Cell size on a 720x1280 screen: 720*240/1080 = 160 by 1280*260/1920 = 173.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.main.getLayoutParams();
        layoutParams.width = (screenwidth * 240) / 1080;
        layoutParams.height = (screenheight * 260) / 1920;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.main.setLayoutParams(layoutParams);

        // One params object is shared by both overlays and the image, so all three line up
        // exactly: 160 by 1280*243/1920 = 162 on a 720x1280 screen.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.img_selected.getLayoutParams();
        layoutParams1.width = (screenwidth * 240) / 1080;
        layoutParams1.height = (screenheight * 243) / 1920;
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.img_selected.setLayoutParams(layoutParams1);
        viewHolder.img_selected1.setLayoutParams(layoutParams1);
        viewHolder.imageView.setLayoutParams(layoutParams1);



        // Selection is matched by path string, so the same file reached through a different path
        // string counts as unselected. Both branches set visibility because a recycled row keeps
        // its previous state. Only img_selected is toggled here.
        if (CW_Utils.selectedPath.contains(arrayList.get(i).path)) {

            viewHolder.img_selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_selected.setVisibility(View.GONE);
        }

        // The placeholder fills the cell until the decode finishes; with disk caching off, no
        // cached copy is written.
        Glide.with(context)
                .load(arrayList.get(i).path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.piclist_icon_default)
                .into(viewHolder.imageView);

        return view;
    }

    /**
     * Caches a row's views on its tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView imageView,img_selected,img_selected1;
        public RelativeLayout main,main1;
    }
}
