/*
 * Scales and shifts each page by its distance from the centre through a page transformer installed
 * in the constructor. It can also replace ViewPager's private scroller with one that uses the
 * configured duration and interpolator. The scale and offset setters only store values read on the
 * next transform pass, while the duration and interpolator setters rebuild the scroller each time.
 * A set listener runs before and after each page's change.
 */
package com.norvalia.infinityScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that shows its centre page at maxPageScale and the pages one away at minPageScale
 * (or half-way between the two when medium-scaled), pulled toward the centre by the two offsets
 * (px), and pages with the given scroll duration and interpolator. The last page is the end: pages
 * do not wrap around.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {
    /**
     * Takes effect only once setScrollDuration or setInterpolator has installed the replacement
     * scroller; until then ViewPager's own scroller and timing apply.
     */
    private int scrollDuration = 250;
    private Interpolator interpolator;
    private boolean mediumScaled;
    private float maxPageScale = 1F, minPageScale = 1F, centerPageScaleOffset, minPageScaleOffset;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, this::transform);
    }

    private void transform(View page, float position) {
        if (transformListener != null) transformListener.onPreTransform(page, position);
        // Pages more than one page away count as one away, so they keep the side scale.
        float distance = Math.min(Math.abs(position), 1F);
        float sideScale = mediumScaled ? (maxPageScale + minPageScale) / 2 : minPageScale;
        // With max 1 and min 0.8, position 0.5 gives distance 0.5 and scale 0.9; when
        // medium-scaled the side scale is 0.9 and the scale 0.95.
        float scale = maxPageScale - (maxPageScale - sideScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // A page on the right moves left and one on the left moves right, by up to the sum of both
        // offsets; the centre page does not move.
        page.setTranslationX(-Math.signum(position) * distance * (centerPageScaleOffset + minPageScaleOffset));
        if (transformListener != null) transformListener.onPostTransform(page, position);
    }

    /** Puts a scroller with this pager's duration and interpolator in place of ViewPager's own. */
    private void useScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The interpolator is captured here, so each change needs a new scroller; a null
            // interpolator leaves Scroller's default.
            field.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Ignores the requested duration, so every page change takes scrollDuration.
                    super.startScroll(startX, startY, dx, dy, scrollDuration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
        useScroller();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        useScroller();
    }

    public void setMediumScaled(boolean mediumScaled) { this.mediumScaled = mediumScaled; }
    public void setMaxPageScale(float scale) { maxPageScale = scale; }
    public void setMinPageScale(float scale) { minPageScale = scale; }
    public void setCenterPageScaleOffset(float offset) { centerPageScaleOffset = offset; }
    public void setMinPageScaleOffset(float offset) { minPageScaleOffset = offset; }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }
}
