/*
 * Shows a list of sticker drawables, one cell per resource ID in the int array, with a selection
 * frame drawn over each. The constructor reads the screen size once, and every view holder uses it
 * to scale its cell from a 1080×1920 reference. The pos field holds the single selected index. A
 * tap stores that index, redraws every cell so only the tapped one shows the selected frame, and
 * passes the index to the hosting CW_Set_Image screen.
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


public class CW_StickerAdapter extends RecyclerView.Adapter<CW_StickerAdapter.MyViewHolder> {

    /**
     * Must be a CW_Set_Image instance, because a tap casts it to that type to deliver the chosen
     * index.
     */
    Context context;
    int[] sticker_arr;
    DisplayMetrics metrics;
    int screenwidth;
    /**
     * pos is -1 at first, which matches no position, so no cell starts out selected.
     */
    int screenheight,pos=-1;

    public CW_StickerAdapter(Context context, int[] sticker_arr) {

        this.context = context;
        this.sticker_arr = sticker_arr;
        metrics = context.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
    }

    @NonNull
    @Override
    public CW_StickerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.cw_card_pip1, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The frame is chosen from pos on every bind, so rebinding is what clears the frame on a
        // previously selected cell.
        if (pos == position) {
            holder.img_frame.setImageResource(R.drawable.selected);
        } else {
            holder.img_frame.setImageResource(R.drawable.unselected);
        }
        holder.img_sticker.setImageResource(sticker_arr[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                holder.img_frame.setImageResource(R.drawable.selected);
                // Rebinds every cell so the old selection goes back to the unselected frame.
                notifyDataSetChanged();
                ((CW_Set_Image) context).addSticker(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sticker_arr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_sticker;
        ImageView img_sticker,img_frame;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_frame=itemView.findViewById(R.id.img_frame);
            img_sticker = itemView.findViewById(R.id.img_thumb);
            relative_sticker = itemView.findViewById(R.id.relative_main);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_sticker.getLayoutParams();
            // Integer math truncates: on a 720 px wide screen, 720*201/1080 = 134 px.
            layoutParams.width = screenwidth * 201 / 1080;
            // On a 1280 px tall screen, 1280*193/1920 = 128.67, stored as 128 px.
            layoutParams.height = screenheight * 193 / 1920;
            relative_sticker.setLayoutParams(layoutParams);

            // Thumbnail and frame get the container's size so they cover each other exactly.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_sticker.getLayoutParams();
            layoutParams1.width = screenwidth * 201 / 1080;
            layoutParams1.height = screenheight * 193/ 1920;
            img_sticker.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_frame.getLayoutParams();
            layoutParams2.width = screenwidth * 201 / 1080;
            layoutParams2.height = screenheight * 193 / 1920;
            img_frame.setLayoutParams(layoutParams2);
        }
    }
}
