/*
 * Shows PIP frame thumbnails whose file names are held in piplist, decoding each one from the app
 * assets under fthumb/ every time a row is bound. There is no selection highlight, and a tap
 * passes the index to setPip on the hosting CW_Create_PIP. The tiles inflate cw_card_pip_list but
 * are sized to the small 201x193 design.
 */
package com.lf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.pipcameravideomaker.CW_Create_PIP;
import com.obtalor.pipcameravideomaker.R;

import java.io.IOException;
import java.io.InputStream;

public class CW_PIP_List_Adapter3 extends RecyclerView.Adapter<CW_PIP_List_Adapter3.MyViewHolder> {
    Context context;
    String[] piplist;
    int screenwidth, screenheight;
    DisplayMetrics metrics;

    public CW_PIP_List_Adapter3(Context context, String[] piplist) {
        this.context = context;
        this.piplist = piplist;
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_pip_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // The path is fthumb/ followed by the array entry, so each entry must be a bare file
            // name inside that asset folder.
            InputStream ims = context.getAssets().open("fthumb/" + piplist[position]);
            // The bitmap is decoded on the calling thread during every bind, with no caching
            // between binds.
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            holder.img_thumb.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is attached even when decoding failed, so the tile can still be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    ((CW_Create_PIP) context).setPip(position);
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
        ImageView img_thumb;

        public MyViewHolder(View itemView) {
            super(itemView);
            relative_main = itemView.findViewById(R.id.relative_main);
            img_thumb = itemView.findViewById(R.id.img_thumb);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // Only the outer tile and the thumbnail are sized. On a 1080x1920 screen both are
            // 201x193 pixels.
            params.width = screenwidth * 201 / 1080;
            params.height = screenheight * 193 / 1920;
            relative_main.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_thumb.getLayoutParams();
            params1.width = screenwidth * 201 / 1080;
            params1.height = screenheight * 193 / 1920;
            img_thumb.setLayoutParams(params1);

        }
    }
}
