/*
 * Shows a list of audio file paths as rows that display only each file's name, and reports a
 * tapped row's index to the hosting screen. The constructor reads the display size once. Each view
 * holder then scales its row and icon from that size, with 1080 by 1920 as the reference screen. A
 * click calls the host activity's Listen_Music with the row position, which is an index into the
 * same list the adapter was given.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.pipcameravideomaker.CW_Select_Audio;
import com.obtalor.pipcameravideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class CW_Audio_Adapter extends RecyclerView.Adapter<CW_Audio_Adapter.MyViewHolder> {

    /**
     * Paths are shown by their last segment only, so two files with the same name in different
     * folders look identical in the list.
     */
    ArrayList<String> videoList;

    Context context;
    DisplayMetrics metrics;
    /**
     * Captured once in the constructor; every holder created later sizes itself from these values.
     */
    int screenwidth,screenheight;

    public CW_Audio_Adapter(Context context, ArrayList<String> arrayList)
    {
        this.context=context;
        this.videoList = arrayList;

        metrics = this.context.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_audio, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // File is used only to split off the name and does not touch the disk, so a path to a
        // missing file still shows its name.
        File f=new File(videoList.get(position));



        String fileName=f.getName();

        holder.textView.setText(fileName);



        // The context must be a CW_Select_Audio, or the cast throws ClassCastException on tap; the
        // position passed is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CW_Select_Audio)context).Listen_Music(position);

            }
        });



    }


    @Override
    public int getItemCount() {
        Log.e("auiolist",""+videoList.size());
        return  videoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        ImageView  img_icon;
        RelativeLayout main;

        public MyViewHolder(View view) {
            super(view);

            main=(RelativeLayout)view.findViewById(R.id.main);

            img_icon=(ImageView)view.findViewById(R.id.img_icon) ;
            textView = (TextView) view.findViewById(R.id.text_view_album_name);


            // The cast holds only while main's parent in cw_card_audio is a FrameLayout.
            // Multiplying before dividing keeps precision: on a 720x1280 screen the width is
            // 720*1054/1080 = 702 (702.66 truncated) and the height is 1280*179/1920 = 119.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main.getLayoutParams();
            layoutParams.width = (screenwidth * 1054) / 1080;
            layoutParams.height = (screenheight * 179) / 1920;
            main.setLayoutParams(layoutParams);


            // The icon is 130x130 on the reference screen; on 720x1280 it becomes 86x86. Width and
            // height scale separately, so on a screen that is not 9:16 the icon is no longer
            // square.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_icon.getLayoutParams();
            layoutParams1.width = (screenwidth * 130) / 1080;
            layoutParams1.height = (screenheight * 130) / 1920;
            img_icon.setLayoutParams(layoutParams1);




        }
    }
}
