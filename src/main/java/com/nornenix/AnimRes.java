/*
 * Re-exports this package's animation ids from R under the same names.
 */
package com.nornenix;

/** The AEPS screen's animations. */
public final class AnimRes {
    public static final int pull_in_left = R.anim.pull_in_left;
    public static final int push_out_right = R.anim.push_out_right;
}
