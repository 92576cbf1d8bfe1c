package com.obtalor.pipcameravideomaker;

import android.content.Context;

import org.insta.InstaFilter;

public class CW_FilterHelper {

    // one filter per effect thumbnail (ef_1 .. ef_17)
    private static final int FILTER_COUNT = 17;
    private static final InstaFilter[] filters = new InstaFilter[FILTER_COUNT];

    public static InstaFilter getFilter(Context context, int effect) {
        if (effect < 0 || effect >= FILTER_COUNT) {
            return null;
        }
        if (filters[effect] == null) {
            filters[effect] = new InstaFilter();
        }
        return filters[effect];
    }

    public static void destroyFilters() {
        for (int i = 0; i < FILTER_COUNT; i++) {
            if (filters[i] != null) {
                if (filters[i].isInitialized()) {
                    filters[i].destroy();
                }
                filters[i] = null;
            }
        }
    }
}
