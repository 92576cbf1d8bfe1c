/*
 * Binds an array of drawable resource ids to tiles built from cw_card_pip1, each showing the image
 * with a selected or unselected frame drawn over it. The field pos holds the single highlighted
 * index and starts at 0, so the first tile is highlighted before any tap. A tap stores its index
 * in pos, rebinds every row through notifyDataSetChanged so the old highlight clears, and passes
 * the index to the hosting CW_Insta_Effects through set_Effects. The Context given to the
 * constructor must be that activity, or the cast in the click handler fails.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.pipcameravideomaker.CW_Insta_Effects;
import com.obtalor.pipcameravideomaker.R;

public class CW_InstaEffects_Adapter extends RecyclerView.Adapter<CW_InstaEffects_Adapter.MyViewHolder> {
    int pos = 0;
    Context context;
    int[] thumbmp;
    int screenheight, screenwidth;
    DisplayMetrics metrics;

    public CW_InstaEffects_Adapter(Context context, int[] thumbmp) {
        this.context = context;
        this.thumbmp = thumbmp;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return thumbmp.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every bind works out the frame again from pos, and this is how the highlight moves to a
        // new tile after notifyDataSetChanged.
        if (pos == position)
            holder.img_frame.setImageResource(R.drawable.selected);
        else
            holder.img_frame.setImageResource(R.drawable.unselected);

        holder.img_theme.setImageResource(thumbmp[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is set before the rebind is requested, so the following onBindViewHolder
                // pass draws only this tile as selected.
                pos = position;
                holder.img_frame.setImageResource(R.drawable.selected);
                notifyDataSetChanged();
                ((CW_Insta_Effects) context).set_Effects(position);
                Log.e("pos", "" + position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_pip1, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Marking the holder not recyclable stops RecyclerView from reusing it for another
        // position.
        holder.setIsRecyclable(false);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_theme, img_frame;
        RelativeLayout main;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_frame = itemView.findViewById(R.id.img_frame);
            img_theme = itemView.findViewById(R.id.img_thumb);
            main = itemView.findViewById(R.id.relative_main);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
            // Each size scales a 201x193 design on a 1080x1920 screen to the real pixel size using
            // integer division. On a 720x1280 screen the width is 720*201/1080 = 134 and the
            // height is 1280*193/1920 = 128, because 128.67 is truncated.
            params.width = screenwidth * 201 / 1080;
            params.height = screenheight * 193 / 1920;
            main.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_theme.getLayoutParams();
            params1.width = screenwidth * 201 / 1080;
            params1.height = screenheight * 193 / 1920;
            img_theme.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_frame.getLayoutParams();
            params2.width = screenwidth * 201 / 1080;
            params2.height = screenheight * 193 / 1920;
            img_frame.setLayoutParams(params2);

        }
    }
}
