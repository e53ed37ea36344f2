/*
 * Republishes R.anim.anim_recycler_item_show so callers need not name R.
 */
package com.solritra.payscriptmoneytransfer;

/** The animations of the PayScript screens. */
public final class AnimRes {
    public static final int anim_recycler_item_show = R.anim.anim_recycler_item_show;
}
