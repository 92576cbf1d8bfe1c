/*
 * Lists duration labels, each with a radio marker, and can be hosted by either of two screens. The
 * constructor that is called decides which context field is non-null. A click checks that field to
 * pick its host: the CW_Add_Theme path only calls setDuration, while the CW_Create_PIP path also
 * redraws the list first. With either host, the checked row is read from the static
 * CW_Create_PIP.du_pos.
 */
package com.lf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.pipcameravideomaker.CW_Add_Theme;
import com.obtalor.pipcameravideomaker.CW_Create_PIP;
import com.obtalor.pipcameravideomaker.R;

import java.io.InputStream;

public class CW_Duration_Adapter extends RecyclerView.Adapter<CW_Duration_Adapter.ViewHolder> {
    String[] alImage;
    /**
     * Exactly one of these is non-null, depending on which constructor ran; onClick tests context
     * to choose the host.
     */
    Context context,context1;
    Bitmap bitmap=null;
    InputStream is;

    DisplayMetrics metrics;
    int screenwidth,screenheight;


    public CW_Duration_Adapter(CW_Add_Theme context, String[] alImage)
    {
        // Used when the host is CW_Add_Theme; context1 stays null.
        this.context=context;
        context1=null;

        this.alImage=alImage;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    /**
     * Used when the host is CW_Create_PIP; context stays null, which sends clicks to the else
     * branch.
     */
    public CW_Duration_Adapter(CW_Create_PIP context1, String[] alImage)
    {
        this.context1=context1;
        context=null;

        this.alImage=alImage;

        metrics = this.context1.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_duration, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The marker comes from shared static state rather than the adapter, so it changes only
        // after du_pos is updated and the row is bound again.
        if (CW_Create_PIP.du_pos == position){


            holder.img_radio.setImageResource(R.drawable.radio_on);
        }
        else

        {

            holder.img_radio.setImageResource(R.drawable.radio_off);


        }


        // Each array entry is shown as given, and getItemCount is the array length.
        holder.tv_name.setText(alImage[position]);





        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-null context means the CW_Add_Theme constructor was used; the tapped row's
                // marker is left for that host to refresh.
                if (context!=null) {

                    ((CW_Add_Theme) context).setDuration(position);
                }
                else {





                    // The tapped marker turns on at once. notifyDataSetChanged only schedules a
                    // rebind on the next layout pass, so the rebind reads du_pos after setDuration
                    // below has run.
                    holder.img_radio.setImageResource(R.drawable.radio_on);

                    notifyDataSetChanged();


                    ((CW_Create_PIP) context1).setDuration(position);


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return alImage.length;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        ImageView img_radio;
        RelativeLayout relative_main;

        public ViewHolder(View v) {
            super(v);
            tv_name =(TextView)v.findViewById(R.id.tv_name);
            img_radio =(ImageView)v.findViewById(R.id.img_radio);
            relative_main=(RelativeLayout)v.findViewById(R.id.relative_main);


            // Row box on a 720x1280 screen: 720*1000/1080 = 666 by 1280*130/1920 = 86.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            layoutParams.width = (screenwidth * 1000) / 1080;
            layoutParams.height = (screenheight * 130) / 1920;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative_main.setLayoutParams(layoutParams);



            // The radio icon is 60x60 on the reference screen and 40x40 on 720x1280, where both
            // axes scale by the same ratio.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_radio.getLayoutParams();
            layoutParams1.width = (screenwidth * 60) / 1080;
            layoutParams1.height = (screenheight * 60) / 1920;
            layoutParams1.gravity=Gravity.CENTER;
            img_radio.setLayoutParams(layoutParams1);

        }
    }

}
