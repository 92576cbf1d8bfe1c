/*
 * Draws a horizontal slider with optional section marks, labels and a thumb value. While the thumb
 * is dragged, a floating bubble showing the current value appears in the root view's overlay.
 * Settings are changed through ConfigBuilder and applied by build, which orders min and max,
 * clamps progress and recomputes sizes. Touches move progress through xToValue and can snap to
 * sections. An OnProgressChangedListener hears every change and gets two calls on release. onDraw
 * and moveTo both call locateTrack first, because the track geometry fields depend on the current
 * size and padding.
 */
package com.obtalor.pipcameravideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class CW_BubbleSeekBar extends View {

    /**
     * Where section texts go. SIDES puts min and max beside the track ends, BOTTOM_SIDES puts them
     * under the track ends, and BELOW_SECTION_MARK puts each section's value under its mark.
     */
    private static final int SIDES = 0;
    private static final int BOTTOM_SIDES = 1;
    private static final int BELOW_SECTION_MARK = 2;

    /**
     * setValue and build keep progress within [min, max]. The ConfigBuilder setters write these
     * fields directly, so clamping and resizing happen only in build.
     */
    float min = 0f, max = 100f, progress = 0f;
    int sectionCount = 10;
    int trackColor = Color.GRAY, secondTrackColor = Color.BLUE, thumbColor = Color.BLUE;
    boolean showSectionText, showThumbText, showSectionMark, seekBySection, autoAdjustSectionMark;
    int sectionTextColor = Color.GRAY, sectionTextSize, thumbTextColor = Color.BLUE, thumbTextSize;
    int bubbleColor = Color.BLUE, bubbleTextColor = Color.WHITE, bubbleTextSize;
    int sectionTextPosition = BELOW_SECTION_MARK;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path bubblePath = new Path();
    private OnProgressChangedListener listener;
    private boolean isDragging;
    /**
     * Pixel sizes derived in setDimensions from dp values.
     */
    private float trackSize, secondTrackSize, thumbRadius, thumbRadiusOnDragging, textSpace, bubbleTail;
    /**
     * trackLeft, trackRight and trackY are recomputed by locateTrack. bubbleRadius is set by
     * setDimensions.
     */
    private float trackLeft, trackRight, trackY, bubbleRadius;
    // the bubble floats above the bar, drawn in the window's overlay while the thumb is dragged
    private final BubbleDrawable bubble = new BubbleDrawable();
    /**
     * The root view whose overlay holds the bubble. It is non-null exactly while the bubble is
     * shown.
     */
    private View bubbleHost;

    public CW_BubbleSeekBar(Context context) {
        this(context, null);
    }

    public CW_BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CW_BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sectionTextSize = sp(14);
        thumbTextSize = sp(14);
        bubbleTextSize = sp(14);
        // The text sizes must be set before setDimensions, because the bubble radius depends on
        // the bubble text size.
        setDimensions();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private int sp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /**
     * Every size derives from dp(2). At a density of 2 this gives a track of 4, a second track of
     * 8, a thumb of 12 and a dragging thumb of 16 px.
     */
    private void setDimensions() {
        trackSize = dp(2);
        secondTrackSize = trackSize + dp(2);
        thumbRadius = secondTrackSize + dp(2);
        thumbRadiusOnDragging = secondTrackSize * 2;
        textSpace = dp(4);
        bubbleTail = dp(6);
        paint.setTextSize(bubbleTextSize);
        // The bubble must fit the wider of the min and max labels.
        float w = Math.max(paint.measureText(format(min)), paint.measureText(format(max)));
        // The radius is half the larger of the text width or height plus dp(6) of padding, and
        // never less than dp(14).
        bubbleRadius = Math.max(dp(14), Math.max(w, paint.descent() - paint.ascent()) / 2f + dp(6));
    }

    private String format(float value) {
        // Values within 0.01 of a whole number print without a decimal, and others print with one.
        // For example, 4.995 gives "5" and 5.25 gives "5.3".
        if (Math.abs(value - Math.round(value)) < 0.01f) {
            return String.valueOf(Math.round(value));
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    /**
     * Changes the shared paint's text size as a side effect, so callers set the size again before
     * drawing text.
     */
    private float textHeight(int size) {
        paint.setTextSize(size);
        return paint.descent() - paint.ascent();
    }

    /**
     * The value at mark i of sectionCount equal steps; for example, range 0..100 with 10 sections
     * gives 30 for i = 3. Callers use it only when sectionCount > 0.
     */
    private float sectionValue(int i) {
        return min + (max - min) * i / sectionCount;
    }

    /**
     * Height reserved under the track for text: the taller of the thumb text and the below-track
     * section text, plus the textSpace gap. It is zero when no text sits under the track, since
     * SIDES text sits beside it.
     */
    private float textArea() {
        float textArea = 0;
        if (showThumbText) {
            textArea = Math.max(textArea, textHeight(thumbTextSize));
        }
        if (showSectionText && sectionTextPosition != SIDES) {
            textArea = Math.max(textArea, textHeight(sectionTextSize));
        }
        if (textArea > 0) {
            textArea += textSpace;
        }
        return textArea;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb at its dragging size plus the text area. The width defaults to
        // dp(180) unless the parent sets it.
        int height = (int) (getPaddingTop() + thumbRadiusOnDragging * 2 + textArea() + getPaddingBottom());
        int width = resolveSize(dp(180), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private void locateTrack() {
        // Inset by the dragging radius so the enlarged thumb stays inside the view at both ends.
        trackLeft = getPaddingLeft() + thumbRadiusOnDragging;
        trackRight = getWidth() - getPaddingRight() - thumbRadiusOnDragging;
        // Side labels take room at the ends, shrinking the track by their widths plus the gap.
        if (showSectionText && sectionTextPosition == SIDES) {
            paint.setTextSize(sectionTextSize);
            trackLeft += paint.measureText(format(min)) + textSpace;
            trackRight -= paint.measureText(format(max)) + textSpace;
        }
        float content = thumbRadiusOnDragging * 2 + textArea();
        float room = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the thumb-and-text block vertically when the view is taller than needed. When
        // the view is shorter, the block is pinned to the top padding.
        trackY = getPaddingTop() + Math.max(0f, (room - content) / 2f) + thumbRadiusOnDragging;
    }

    private float valueToX(float value) {
        // An empty or reversed range puts everything at the left end rather than dividing by zero.
        if (max <= min) {
            return trackLeft;
        }
        // With a track from 20 to 220 and a range of 0..100, a value of 25 maps to 70.
        return trackLeft + (trackRight - trackLeft) * (value - min) / (max - min);
    }

    private float xToValue(float x) {
        float length = trackRight - trackLeft;
        // A zero-length track maps every touch to min, and touches beyond either end clamp to min
        // or max.
        float ratio = length <= 0 ? 0 : (x - trackLeft) / length;
        ratio = Math.max(0f, Math.min(1f, ratio));
        return min + (max - min) * ratio;
    }

    private float snapToSection(float value) {
        if (sectionCount <= 0 || max <= min) {
            return value;
        }
        float step = (max - min) / sectionCount;
        // Rounds to the nearest mark. With range 0..100 and 10 sections, 37 becomes 40 and 34
        // becomes 30.
        return min + Math.round((value - min) / step) * step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        locateTrack();
        float thumbX = valueToX(progress);
        // Text under the track starts below the room the dragging thumb needs, so the text does
        // not shift when the thumb grows.
        float textY = trackY + thumbRadiusOnDragging + textSpace;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        // track and second track up to the thumb
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        // The plain track is drawn only right of the thumb and the thicker coloured one only left
        // of it, so the two never overlap.
        canvas.drawLine(thumbX, trackY, trackRight, trackY, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(trackLeft, trackY, thumbX, trackY, paint);

        // section marks
        if (showSectionMark && sectionCount > 0) {
            for (int i = 0; i <= sectionCount; i++) {
                float x = valueToX(sectionValue(i));
                // Marks at or left of the thumb take the progress colour.
                paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
                canvas.drawCircle(x, trackY, secondTrackSize, paint);
            }
        }

        // section texts
        if (showSectionText) {
            paint.setColor(sectionTextColor);
            paint.setTextSize(sectionTextSize);
            // Subtracting the negative ascent puts the top of the text at textY.
            float baseline = textY - paint.ascent();
            if (sectionTextPosition == SIDES) {
                // Centres the side text vertically on the track line.
                float sideBaseline = trackY - (paint.ascent() + paint.descent()) / 2f;
                paint.setTextAlign(Paint.Align.RIGHT);
                // Right-aligned to end at trackLeft minus the dragging radius and the gap. With
                // the inset made in locateTrack, this places the label just inside the left
                // padding.
                canvas.drawText(format(min), trackLeft - thumbRadiusOnDragging - textSpace, sideBaseline, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(format(max), trackRight + thumbRadiusOnDragging + textSpace, sideBaseline, paint);
                // Restores centre alignment for the thumb text drawn later.
                paint.setTextAlign(Paint.Align.CENTER);
            } else if (sectionTextPosition == BOTTOM_SIDES) {
                canvas.drawText(format(min), trackLeft, baseline, paint);
                canvas.drawText(format(max), trackRight, baseline, paint);
            } else if (sectionCount > 0) {
                // Half the spacing between marks; for example, a 200 px track with 10 sections
                // gives 10 px.
                float half = (trackRight - trackLeft) / sectionCount / 2f;
                for (int i = 0; i <= sectionCount; i++) {
                    float x = valueToX(sectionValue(i));
                    // Skips a mark label within half a section of the thumb, so it does not
                    // collide with the thumb's own value text, which shows only when not dragging.
                    if (showThumbText && !isDragging && Math.abs(x - thumbX) < half) {
                        continue;
                    }
                    canvas.drawText(format(sectionValue(i)), x, baseline, paint);
                }
            }
        }

        // thumb and its text
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, trackY, isDragging ? thumbRadiusOnDragging : thumbRadius, paint);
        // While dragging, the bubble shows the value instead of the thumb text.
        if (showThumbText && !isDragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize);
            canvas.drawText(format(progress), thumbX, textY - paint.ascent(), paint);
        }

        if (isDragging) {
            // Repositions the bubble after locateTrack, so it follows any change in size.
            placeBubble(thumbX);
        }
    }

    /**
     * Converts the thumb position into root-view coordinates by subtracting the two window
     * locations. It then sets bounds 2*bubbleRadius wide and 2*bubbleRadius+bubbleTail tall,
     * centred on thumbX, with the bottom touching the top of the dragging thumb.
     */
    private void placeBubble(float thumbX) {
        if (bubbleHost == null) {
            return;
        }
        int[] bar = new int[2];
        int[] host = new int[2];
        getLocationInWindow(bar);
        bubbleHost.getLocationInWindow(host);
        int left = (int) (bar[0] - host[0] + thumbX - bubbleRadius);
        int bottom = (int) (bar[1] - host[1] + trackY - thumbRadiusOnDragging);
        bubble.setBounds(left, (int) (bottom - bubbleRadius * 2 - bubbleTail), (int) (left + bubbleRadius * 2), bottom);
        // Asks the overlay to redraw the bubble at its new bounds.
        bubble.invalidateSelf();
    }

    /**
     * Attaches the bubble to the root overlay at most once per drag and removes it on release
     * through the same host it was added to.
     */
    private void showBubble(boolean show) {
        if (show && bubbleHost == null) {
            bubbleHost = getRootView();
            bubbleHost.getOverlay().add(bubble);
        } else if (!show && bubbleHost != null) {
            bubbleHost.getOverlay().remove(bubble);
            bubbleHost = null;
        }
    }

    /**
     * Paints a circle of bubbleRadius at the top of its bounds and a triangular tail whose tip
     * reaches the bottom edge, then centres the progress text in the circle. It reads the seek
     * bar's fields on each draw, so it shows the latest value.
     */
    private class BubbleDrawable extends Drawable {
        private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().top + bubbleRadius;
            bubblePaint.setColor(bubbleColor);
            canvas.drawCircle(cx, cy, bubbleRadius, bubblePaint);
            bubblePath.reset();
            bubblePath.moveTo(cx - bubbleRadius / 2f, cy + bubbleRadius * 0.7f);
            bubblePath.lineTo(cx + bubbleRadius / 2f, cy + bubbleRadius * 0.7f);
            bubblePath.lineTo(cx, cy + bubbleRadius + bubbleTail);
            bubblePath.close();
            canvas.drawPath(bubblePath, bubblePaint);
            bubblePaint.setColor(bubbleTextColor);
            bubblePaint.setTextSize(bubbleTextSize);
            bubblePaint.setTextAlign(Paint.Align.CENTER);
            // Offsetting the baseline by half of ascent plus descent centres the glyphs on cy.
            canvas.drawText(format(progress), cx, cy - (bubblePaint.ascent() + bubblePaint.descent()) / 2f, bubblePaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, since only the circle and tail are painted within the bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar lets touches pass on.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press anywhere on the view moves the thumb there and starts a drag.
                isDragging = true;
                showBubble(true);
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture during the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel without a drag in this bar is consumed and otherwise ignored.
                if (!isDragging) {
                    return true;
                }
                isDragging = false;
                showBubble(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Snaps on release when either option is set. With seekBySection, moveTo has
                // already snapped the value, so this second snap leaves it unchanged.
                if (autoAdjustSectionMark || seekBySection) {
                    setValue(snapToSection(progress));
                }
                invalidate();
                if (listener != null) {
                    // Both release callbacks get the same final values, after any
                    // onProgressChanged caused by the snap.
                    listener.getProgressOnActionUp(getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(getProgress(), getProgressFloat());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        // The geometry is refreshed first, since a touch can arrive before a draw at the current
        // size.
        locateTrack();
        float value = xToValue(x);
        if (seekBySection) {
            value = snapToSection(value);
        }
        setValue(value);
        // The bubble follows the clamped and possibly snapped value, not the raw finger position.
        placeBubble(valueToX(progress));
        invalidate();
    }

    private void setValue(float value) {
        // Clamps into range; for example, with range 0..100, 120 becomes 100.
        value = Math.max(min, Math.min(max, value));
        // Notifies only on a real change, so repeated moves at one value raise no callbacks.
        boolean changed = Math.abs(value - progress) > 0.0001f;
        progress = value;
        if (changed && listener != null) {
            listener.onProgressChanged(getProgress(), getProgressFloat());
        }
    }

    public int getProgress() {
        // Rounds to the nearest whole number, so 49.5 gives 50.
        return Math.round(progress);
    }

    public float getProgressFloat() {
        // Rounds to one decimal, so 33.36 gives 33.4.
        return Math.round(progress * 10f) / 10f;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call returns a new builder that writes straight into this bar. Its changes take effect
     * on build.
     */
    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public class ConfigBuilder {

        public ConfigBuilder min(float min) { CW_BubbleSeekBar.this.min = min; return this; }

        public ConfigBuilder max(float max) { CW_BubbleSeekBar.this.max = max; return this; }

        /**
         * Neither clamped nor announced here. build clamps it without calling the listener.
         */
        public ConfigBuilder progress(float progress) { CW_BubbleSeekBar.this.progress = progress; return this; }

        public ConfigBuilder sectionCount(int count) { sectionCount = count; return this; }

        public ConfigBuilder trackColor(int color) { trackColor = color; return this; }

        public ConfigBuilder secondTrackColor(int color) { secondTrackColor = color; return this; }

        public ConfigBuilder thumbColor(int color) { thumbColor = color; return this; }

        public ConfigBuilder showSectionText() { showSectionText = true; return this; }

        public ConfigBuilder sectionTextColor(int color) { sectionTextColor = color; return this; }

        /**
         * Sizes are given in sp and stored in pixels, as in the other two text-size setters.
         */
        public ConfigBuilder sectionTextSize(int size) { sectionTextSize = sp(size); return this; }

        public ConfigBuilder showThumbText() { showThumbText = true; return this; }

        public ConfigBuilder thumbTextColor(int color) { thumbTextColor = color; return this; }

        public ConfigBuilder thumbTextSize(int size) { thumbTextSize = sp(size); return this; }

        public ConfigBuilder bubbleColor(int color) { bubbleColor = color; return this; }

        public ConfigBuilder bubbleTextSize(int size) { bubbleTextSize = sp(size); return this; }

        public ConfigBuilder showSectionMark() { showSectionMark = true; return this; }

        public ConfigBuilder seekBySection() { seekBySection = true; return this; }

        public ConfigBuilder autoAdjustSectionMark() { autoAdjustSectionMark = true; return this; }

        /**
         * Takes 0 (SIDES), 1 (BOTTOM_SIDES) or 2 (BELOW_SECTION_MARK). Any other value also draws
         * a label under each mark when there are sections.
         */
        public ConfigBuilder sectionTextPosition(int position) { sectionTextPosition = position; return this; }

        /**
         * Swaps reversed bounds, clamps progress, re-measures the bubble for the new range and
         * text size, then requests layout, because the height depends on the text settings.
         */
        public void build() {
            if (max < min) {
                float t = min;
                min = max;
                max = t;
            }
            progress = Math.max(min, Math.min(max, progress));
            setDimensions();
            requestLayout();
            invalidate();
        }
    }

    /**
     * onProgressChanged fires on each value change caused by touch. The other two fire once each,
     * in this order, on release.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    /**
     * Empty bodies, so callers override only the callbacks they need.
     */
    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnActionUp(int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnFinally(int progress, float progressFloat) {
        }
    }
}
