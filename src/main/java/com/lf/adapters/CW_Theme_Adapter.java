/*
 * Shows a list of theme drawables, one cell per resource ID in the int array, with a selection
 * frame drawn over each thumbnail. The constructor reads the screen size once, and each view
 * holder uses it to scale its cell from a 1080×1920 reference. The pos field holds the single
 * selected index. A tap stores that index, redraws every cell so only the tapped one shows the
 * selected frame, and passes the index to the hosting CW_Add_Theme screen.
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

import com.obtalor.pipcameravideomaker.CW_Add_Theme;
import com.obtalor.pipcameravideomaker.R;


public class CW_Theme_Adapter extends RecyclerView.Adapter<CW_Theme_Adapter.MyViewHolder> {

    /**
     * Must be a CW_Add_Theme instance, because a tap casts it to that type to report the chosen
     * index.
     */
    Context context;
    int[] theme_arr;
    DisplayMetrics metrics;
    int screenwidth;
    /**
     * pos is -1 at first, which matches no position, so no theme starts out selected.
     */
    int screenheight,pos=-1;

    public CW_Theme_Adapter(Context context, int[] theme_arr) {

        this.context = context;
        this.theme_arr = theme_arr;
        metrics = context.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
    }

    @NonNull
    @Override
    public CW_Theme_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.cw_card_pip1, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Selection is decided from pos on every bind, so a full rebind moves the selected frame
        // to the new cell.
        if (pos == position) {
            holder.img_frame.setImageResource(R.drawable.selected);
        } else {
            holder.img_frame.setImageResource(R.drawable.unselected);
        }
        holder.img_theme.setImageResource(theme_arr[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                holder.img_frame.setImageResource(R.drawable.selected);
                // Redraws every cell so the previously selected theme returns to the unselected
                // frame.
                notifyDataSetChanged();
                ((CW_Add_Theme) context).addTheme(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per resource ID; an empty array shows no cells.
        return theme_arr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_theme, img_frame;
        RelativeLayout main;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_frame = itemView.findViewById(R.id.img_frame);
            img_theme = itemView.findViewById(R.id.img_thumb);
            main=itemView.findViewById(R.id.relative_main);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main.getLayoutParams();
            layoutParams.width = screenwidth * 201 / 1080;
            // The container is taller than the thumbnail: on a 1280 px tall screen it gets
            // 1280*300/1920 = 200 px, while the image gets 128 px.
            layoutParams.height = screenheight * 300 / 1920;
            main.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_theme.getLayoutParams();
            layoutParams1.width = screenwidth * 201 / 1080;
            layoutParams1.height = screenheight * 193 / 1920;
            img_theme.setLayoutParams(layoutParams1);

            // The frame matches the thumbnail's size, not the taller container's, so it outlines
            // only the image.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_frame.getLayoutParams();
            layoutParams2.width = screenwidth * 201 / 1080;
            layoutParams2.height = screenheight * 193 / 1920;
            img_frame.setLayoutParams(layoutParams2);
        }
    }
}
