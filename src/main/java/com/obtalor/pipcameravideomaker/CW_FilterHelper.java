package com.obtalor.pipcameravideomaker;

import android.content.Context;
import android.graphics.Color;

import org.insta.InstaFilter;

import java.util.Locale;

public class CW_FilterHelper {

    // one filter per effect thumbnail (ef_1 .. ef_17)
    private static final int FILTER_COUNT = 17;
    /**
     * Filters are built on first use and cached for the process until destroyFilters.
     */
    private static final InstaFilter[] filters = new InstaFilter[FILTER_COUNT];

    // tints the picture by multiplying its colour with the effect's tint
    private static final String TINT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * vec3(%.3f, %.3f, %.3f), color.a);\n" +
            "}";

    public static InstaFilter getFilter(Context context, int effect) {
        // Out-of-range effects give null, which callers must handle.
        if (effect < 0 || effect >= FILTER_COUNT) {
            return null;
        }
        if (filters[effect] == null) {
            // effect 0 (the thumbnail selected at start) leaves the picture as it is; each other one has its own hue
            int tint = Color.HSVToColor(new float[]{effect * 360f / FILTER_COUNT, effect == 0 ? 0f : 0.5f, 1f});
            // Hue steps by 360/17, about 21.2 degrees; effect 1 gives multipliers of about (1.000,
            // 0.675, 0.498). Locale.US keeps the decimal point a dot, as GLSL needs.
            filters[effect] = new InstaFilter(String.format(Locale.US, TINT_FRAGMENT_SHADER,
                    Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f));
        }
        return filters[effect];
    }

    /**
     * Frees initialized filters and empties the cache, so the next getFilter builds new ones.
     */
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
