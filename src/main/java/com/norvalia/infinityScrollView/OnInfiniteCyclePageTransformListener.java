/*
 * Lets callers adjust a page just before and just after the pager applies its own scale and shift.
 */
package com.norvalia.infinityScrollView;

import android.view.View;

/** Told before and after the cycle pager scales a page (fraction: the page's distance from the centre, in pages). */
public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float fraction);

    void onPostTransform(View page, float fraction);
}
