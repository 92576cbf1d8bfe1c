/*
 * Shows the images picked in the gallery as thumbnails, handing each string in list to Glide with
 * a placeholder and a centre crop. The adapter keeps the caller's ArrayList by reference, so
 * getItemCount follows its current size, but rows change on screen only after the caller notifies
 * the adapter. A tap on a tile calls get_Selected with the index on the hosting CW_Gallery, which
 * must be the Context passed in.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obtalor.pipcameravideomaker.CW_Gallery;
import com.obtalor.pipcameravideomaker.R;

import java.util.ArrayList;

public class CW_Selected_Adapter extends RecyclerView.Adapter<CW_Selected_Adapter.MyViewHolder> {
    Context context;
    /**
     * The constructor replaces the empty list created here with the caller's list, which is kept
     * by reference.
     */
    ArrayList<String> list = new ArrayList<>();
    int screenheight, screenwidth;
    DisplayMetrics metrics;

    public CW_Selected_Adapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_selected, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide shows piplist_icon_default until the image has loaded, then crops it to fill
        // img_main.
        Glide.with(context)
                .load(list.get(position))
                .placeholder(R.drawable.piclist_icon_default)
                .centerCrop()
                .into(holder.img_main);

        // The index is the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CW_Gallery) context).get_Selected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main,img_1;
        ImageView img_cancel;
        RelativeLayout relative_close;
        RelativeLayout main_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_cancel = itemView.findViewById(R.id.img_cancel);
            img_1 = itemView.findViewById(R.id.img_1);
            img_main = itemView.findViewById(R.id.img_main);
            main_layout = itemView.findViewById(R.id.main_layout);
            relative_close = itemView.findViewById(R.id.relative_close);

            // This cast needs main_layout to sit directly in a LinearLayout. Gravity CENTER
            // centres the 226x229 design cell inside that parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main_layout.getLayoutParams();
            params.width = screenwidth * 226 / 1080;
            params.height = screenheight * 229 / 1920;
            params.gravity = Gravity.CENTER;
            main_layout.setLayoutParams(params);

            // img_main and img_1 share this one LayoutParams object, so a later change through
            // either view affects both. They are centred and sized 180/1080 by 180/1920 of the
            // screen, which is 180x180 inside the 226x229 cell at 1080x1920.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            params1.width = screenwidth * 180 / 1080;
            params1.height = screenheight * 180 / 1920;
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main.setLayoutParams(params1);
            img_1.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_cancel.getLayoutParams();
            // The cancel icon is 70x70 at 1080x1920 and scales the same way as the other views.
            params2.width = screenwidth * 70 / 1080;
            params2.height = screenheight * 70 / 1920;
            img_cancel.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) relative_close.getLayoutParams();
            // The close area matches the icon's width but is taller, 100 against 70 on a 1920 px
            // screen, which gives it extra height around the icon.
            params3.width = screenwidth * 70 / 1080;
            params3.height = screenheight * 100 / 1920;
            relative_close.setLayoutParams(params3);
        }
    }
}
