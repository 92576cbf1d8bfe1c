/*
 * Shows every CW_THEMES value as a tile and lets the user switch the theme held in
 * CW_PreferenceManager.selectedTheme. A tap on a different tile deletes the old theme's directory
 * through CW_FileUtils1, stores the new theme and redraws all tiles so the selected frame moves.
 * It then resets the activity's animation and starts CW_Image_animation_Service with the new
 * theme's name. Tile size scales a 201x193 design on a 1080x1920 screen to the real display.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CW_MoviewThemeAdapter extends RecyclerView.Adapter<CW_MoviewThemeAdapter.MyViewHolder> {

    CW_Make_SlideShow activity;
    CW_THEMES[] themes;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    public CW_MoviewThemeAdapter(CW_Make_SlideShow activity) {
        this.activity = activity;
        // The enum's declaration order is the tile order; position indexes straight into this
        // array.
        this.themes = CW_THEMES.values();
        metrics = activity.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_card_pip1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final CW_THEMES theme = themes[position];
        final CW_PreferenceManager application = CW_PreferenceManager.getInstance();

        // Enum constants are single instances, so == is enough to spot the selected theme.
        if (theme == application.selectedTheme) {
            holder.img_frame.setImageResource(R.drawable.selected);
        } else {
            holder.img_frame.setImageResource(R.drawable.unselected);
        }
        holder.img_thumb.setImageResource(theme.getThemeDrawable());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the already selected tile does nothing, so its directory is not
                // deleted.
                if (theme == application.selectedTheme) {
                    return;
                }
                // Uses the old theme's name before selectedTheme is replaced; swapping these two
                // lines would delete the new theme's directory instead.
                CW_FileUtils1.deleteThemeDir(application.selectedTheme.toString());
                application.selectedTheme = theme;
                // A full refresh is needed because both the old and the new tile change frames.
                notifyDataSetChanged();
                activity.reset_Animation();

                Intent intent = new Intent(activity.getApplicationContext(), CW_Image_animation_Service.class);
                // Sends the theme's toString, the same text used for the directory name above.
                intent.putExtra(CW_Image_animation_Service.EXTRA_SELECTED_THEME, application.getCurrentTheme());
                activity.startService(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    /**
     * Not static, so it can read the adapter's screenwidth and screenheight.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_thumb, img_frame;

        public MyViewHolder(View itemView) {
            super(itemView);
            relative_main = itemView.findViewById(R.id.relative_main);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            img_frame = itemView.findViewById(R.id.img_frame);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // E.g. on a 720x1280 screen: 720*201/1080 = 134 px wide and 1280*193/1920 = 128 px
            // high, since integer division truncates.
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
