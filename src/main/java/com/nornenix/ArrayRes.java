/*
 * Re-exports the array resource ids of this package's R class under their own names, so callers
 * can reach them through one holder per resource type.
 */
package com.nornenix;

/** The AEPS screen's arrays. */
public final class ArrayRes {
    public static final int NPRDservicePackage = R.array.NPRDservicePackage;
    public static final int NPRDserviceType = R.array.NPRDserviceType;
    public static final int np_statusttOption = R.array.np_statusttOption;
    public static final int npkyctypeid = R.array.npkyctypeid;
    public static final int npkyctypeoption = R.array.npkyctypeoption;
}
