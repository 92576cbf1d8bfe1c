/*
 * A framed-tile picker for PIP frames shown inside CW_Set_Image, using drawable ids, the small
 * cw_card_pip1 tile and the 201x193 design scaling. pos starts at -1, so no frame is highlighted
 * at first. A tap records the index, rebinds all rows so only that tile shows the selected frame,
 * and calls setPip with the index on the host activity.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.pipcameravideomaker.CW_Set_Image;
import com.obtalor.pipcameravideomaker.R;

public class CW_PIP_List_Adapter1 extends RecyclerView.Adapter<CW_PIP_List_Adapter1.MyViewHolder> {
    Context context;
    int[] piplist;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    /**
     * -1 matches no position, so every tile binds with the unselected frame until the first tap.
     */
    int pos = -1;

    public CW_PIP_List_Adapter1(Context context, int[] piplist) {
        this.context = context;
        this.piplist = piplist;
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_pip1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (pos == position)
            holder.img_frame.setImageResource(R.drawable.selected);
        else
            holder.img_frame.setImageResource(R.drawable.unselected);

        holder.img_thumb.setImageResource(piplist[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos, the highlight and the callback all change only when a context is held, so
                // they stay in step with each other.
                if (context != null) {
                    pos = position;
                    holder.img_frame.setImageResource(R.drawable.selected);
                    // A full rebind is needed because the previously selected tile may be any
                    // other row, and its frame has to go back to unselected.
                    notifyDataSetChanged();
                    ((CW_Set_Image) context).setPip(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return piplist.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_thumb, img_frame;

        public MyViewHolder(View itemView) {
            super(itemView);
            relative_main = itemView.findViewById(R.id.relative_main);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            img_frame = itemView.findViewById(R.id.img_frame);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // On a 1440x2560 screen this gives 1440*201/1080 = 268 wide and 2560*193/1920 = 257
            // high, because 257.33 is truncated.
            params.width = screenwidth * 201 / 1080;
            params.height = screenheight * 193 / 1920;
            relative_main.setLayoutParams(params);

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
