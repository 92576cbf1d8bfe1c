/*
 * Lists overlay drawables, given as resource ids in sticker_arr, as framed tiles that use the same
 * cw_card_pip1 layout and sizing as the effects list. pos starts at -1, which matches no index, so
 * no tile is highlighted until the first tap. A tap records its index in pos, rebinds all rows so
 * only that tile shows the selected frame, and calls addOverlay with the index on the host
 * CW_Set_Image. The Context must be that activity for the cast to succeed.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.pipcameravideomaker.CW_Set_Image;
import com.obtalor.pipcameravideomaker.R;

public class CW_Overlay_Adapter extends RecyclerView.Adapter<CW_Overlay_Adapter.MyViewHolder> {
    int[] sticker_arr;
    Context context;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    /**
     * -1 means nothing is selected, because every valid position is 0 or higher.
     */
    int pos = -1;

    public CW_Overlay_Adapter(Context context, int[] sticker_arr) {
        this.sticker_arr = sticker_arr;
        this.context = context;
        metrics = this.context.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cw_card_pip1, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        if (pos == position)
            myViewHolder.img_frame.setImageResource(R.drawable.selected);
        else
            myViewHolder.img_frame.setImageResource(R.drawable.unselected);

        myViewHolder.img_thumb.setImageResource(sticker_arr[position]);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                // The frame on the tapped holder is set at once. The notifyDataSetChanged that
                // follows then rebinds every row from pos, which clears the previous highlight.
                myViewHolder.img_frame.setImageResource(R.drawable.selected);
                notifyDataSetChanged();
                ((CW_Set_Image) context).addOverlay(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sticker_arr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb, img_frame;
        RelativeLayout relative_sticker;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            img_frame = itemView.findViewById(R.id.img_frame);
            relative_sticker = itemView.findViewById(R.id.relative_main);

            // This cast only works when the parent of relative_main in cw_card_pip1 is a
            // RelativeLayout; otherwise a ClassCastException is thrown while the holder is being
            // built.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_sticker.getLayoutParams();
            // Sizing runs once, when the holder is created, using the screen size read in the
            // adapter constructor. On a 1080x1920 screen each of the three views is exactly
            // 201x193 pixels.
            params.width = screenwidth * 201 / 1080;
            params.height = screenheight * 193 / 1920;
            relative_sticker.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_thumb.getLayoutParams();
            params1.width = screenwidth * 201 / 1080;
            params1.height = screenheight * 193 / 1920;
            img_thumb.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_frame.getLayoutParams();
            params2.width = screenwidth * 201 / 1080;
            params2.height = screenheight * 193 / 1920;
            img_frame.setLayoutParams(params2);
        }
    }
}
