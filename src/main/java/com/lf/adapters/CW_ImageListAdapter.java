/*
 * Shows image paths as fixed-size thumbnails, loading each through Glide with both disk and memory
 * caching off. The constructor stores the caller's path list and the display size. Each holder
 * sizes the cell, two stacked image layers and an edit icon from that size, using 1080 by 1920 as
 * the reference screen. Only img_main receives the loaded image.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtalor.pipcameravideomaker.R;

import java.util.ArrayList;

public class CW_ImageListAdapter extends RecyclerView.Adapter<CW_ImageListAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly.
     */
    ArrayList<String> pathlist = new ArrayList<>();

    Context context;

    DisplayMetrics metrics;
    int screenwidth,screenheight;


    public CW_ImageListAdapter(Context context, ArrayList<String> pathlist)
    {
        this.context=context;
        this.pathlist = pathlist;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_image_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {



        // With skipMemoryCache and DiskCacheStrategy.NONE, Glide keeps no decoded copy, so an
        // image changed in place at the same path shows its new pixels on rebind. The cost is a
        // full decode on every bind.
        Glide.with(context).load(pathlist.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.piclist_icon_default).into(holder.img_main);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });



    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, so the caller must notify the adapter after changing
        // it.
        return pathlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img_main,img_main1,img_edit;
        RelativeLayout main;

        public MyViewHolder(View view) {
            super(view);

            main=(RelativeLayout)view.findViewById(R.id.main_layout);
            img_main=(ImageView)view.findViewById(R.id.img_main);
            img_main1=(ImageView)view.findViewById(R.id.img_main1);
            img_edit=(ImageView)view.findViewById(R.id.img_edit);



            // Cell and both image layers get the same size, set through separate params objects:
            // 720*315/1080 = 210 by 1280*317/1920 = 211 on a 720x1280 screen.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main.getLayoutParams();
            layoutParams.width = (screenwidth * 315) / 1080;
            layoutParams.height = (screenheight * 317) / 1920;
            main.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            layoutParams1.width = (screenwidth * 315) / 1080;
            layoutParams1.height = (screenheight * 317) / 1920;
            img_main.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
            layoutParams2.width = (screenwidth * 315) / 1080;
            layoutParams2.height = (screenheight * 317) / 1920;
            img_main1.setLayoutParams(layoutParams2);

            // Edit icon on a 720x1280 screen: 720*110/1080 = 73 by 1280*115/1920 = 76.
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) img_edit.getLayoutParams();
            layoutParams3.width = (screenwidth * 110) / 1080;
            layoutParams3.height = (screenheight * 115) / 1920;
            img_edit.setLayoutParams(layoutParams3);

        }
    }
}
