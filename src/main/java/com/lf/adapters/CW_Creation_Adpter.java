/*
 * Shows saved creations as a grid of thumbnails and opens the share screen for a tapped item. The
 * constructor stores the caller's path list and the display size. Each holder sizes the thumbnail
 * and its cell from that size. Glide loads each path into the thumbnail. A tap sends the position
 * and path to CW_Share_Activity, then finishes the hosting CW_MyCreationActivity.
 */
package com.lf.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtalor.pipcameravideomaker.CW_MyCreationActivity;
import com.obtalor.pipcameravideomaker.CW_Share_Activity;
import com.obtalor.pipcameravideomaker.R;

import java.util.ArrayList;

public class CW_Creation_Adpter extends RecyclerView.Adapter<CW_Creation_Adpter.MyViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list appear here after a notify call.
     */
    ArrayList<String> arr_lst1=new ArrayList<>();

    DisplayMetrics metrics;
    int screenwidth,screenheight;


    public CW_Creation_Adpter(Context context, ArrayList<String> title1)
    {
        this.arr_lst1=title1;
        this.context=context;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_single_album_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // With disk caching off, Glide writes no cached copy, so a file rewritten at the same path
        // is decoded again instead of being read from Glide's disk cache.
        Glide.with(context).load(arr_lst1.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.galleryImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("path3","" + arr_lst1.get(position));
                Intent intent = new Intent(context, CW_Share_Activity.class);
                // The position travels as a String, so the receiver has to read it with
                // getStringExtra; getIntExtra would return its default.
                intent.putExtra("position",String.valueOf(position));
                intent.putExtra("path",arr_lst1.get(position));
                // The new screen is started before the host is finished. The host context must be
                // a CW_MyCreationActivity or the cast throws.
                context.startActivity(intent);
                ((CW_MyCreationActivity) context).finish();


            }
        });



    }


    @Override
    public int getItemCount() {
        return arr_lst1.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView galleryImage,img;
        RelativeLayout layout_main;
        public MyViewHolder(View view) {
            super(view);
            galleryImage=(ImageView)view.findViewById(R.id.galleryImage);
            img=(ImageView)view.findViewById(R.id.img);
            layout_main=(RelativeLayout)view.findViewById(R.id.main);



            // One params object is shared by galleryImage and the overlay img, so both get the
            // same size and centering. On a 720x1280 screen that is 720*487/1080 = 324 by
            // 1280*536/1920 = 357.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) galleryImage.getLayoutParams();
            layoutParams.width = (screenwidth * 487) / 1080;
            layoutParams.height = (screenheight * 536) / 1920;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            galleryImage.setLayoutParams(layoutParams);
            img.setLayoutParams(layoutParams);


            // Half the screen width lets two cells sit side by side (720/2 = 360 on a 720-wide
            // screen). The height matches the thumbnail, 357 in the same example.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layout_main.getLayoutParams();
            layoutParams1.width = (screenwidth / 2);
            layoutParams1.height = (screenheight * 536) / 1920;
            layoutParams1.gravity=Gravity.CENTER;
            layout_main.setLayoutParams(layoutParams1);

        }
    }
}
