/*
 * Shows a grid of font samples, each cell's text drawn in a typeface loaded from assets under
 * fonts/ using its array entry as the file name. The selected cell is held in pos and marked with
 * a background drawable. A tap records pos, redraws the grid and reports the index to the
 * CW_Edit_Text host through setFont. Cell sizes come from the display size captured in the
 * constructor, with 1080 by 1920 as the reference.
 */
package com.lf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.pipcameravideomaker.CW_Edit_Text;
import com.obtalor.pipcameravideomaker.R;

import java.io.InputStream;
import java.util.ArrayList;

public class CW_FontAdapter extends RecyclerView.Adapter<CW_FontAdapter.ViewHolder> {
    String[] alImage;
    ArrayList<String> arrlst_images;
    Context context;
    InputStream is;
    Bitmap bitmap = null;
    /**
     * -1 matches no position, so every cell starts unselected.
     */
    int pos = -1;

    DisplayMetrics metrics;
    int screenwidth,screenheight;

    public CW_FontAdapter(Context context, String[] alImage){
        super();
        this.context = context;
        this.alImage = alImage;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_fontstyle_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both branches set the background because recycled holders keep the previous one.
        if (pos==position)
            holder.topLayout.setBackgroundResource(R.drawable.selected);
        else

            holder.topLayout.setBackgroundResource(R.drawable.unselected);


// The font file is read and parsed again on every bind. Each entry must name an existing file
// under assets/fonts, since createFromAsset throws a RuntimeException otherwise.
Typeface tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/"+alImage[position]);
       holder.txtfont.setTypeface(tf);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pos is set before the redraw so the rebind highlights only this cell. The direct
                // background change below shows the highlight at once, before the deferred rebind.
                pos=position;

                notifyDataSetChanged();

                // The context must be a CW_Edit_Text, or the cast on the next line throws.
                holder.topLayout.setBackgroundResource(R.drawable.selected);
                ((CW_Edit_Text) context).setFont(position);

            }
        });




    }

    @Override
    public int getItemCount() {
        return alImage.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout topLayout;
        public TextView txtfont;

        public ViewHolder(final View itemView) {
            super(itemView);



            txtfont = (TextView) itemView.findViewById(R.id.txtfont);

            topLayout = (RelativeLayout) itemView.findViewById(R.id.top_layout);


            // Cell box on a 720x1280 screen: 720*201/1080 = 134 by 1280*193/1920 = 128.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.width = (screenwidth * 201) / 1080;
            layoutParams.height = (screenheight * 193) / 1920;
            layoutParams.gravity=Gravity.CENTER;
            topLayout.setLayoutParams(layoutParams);


            // Sample text box: 180x180 on the reference screen, 120x120 on 720x1280.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txtfont.getLayoutParams();
            layoutParams1.width = (screenwidth * 180) / 1080;
            layoutParams1.height = (screenheight * 180) / 1920;
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            txtfont.setLayoutParams(layoutParams1);




        }


    }

}
