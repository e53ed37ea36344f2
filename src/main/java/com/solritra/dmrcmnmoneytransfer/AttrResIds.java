/*
 * Gives four attribute resources fixed int identifiers as compile-time constants, which are
 * inlined wherever they are used.
 */
package com.solritra.dmrcmnmoneytransfer;

public final class AttrResIds {
    public static final int RDservicePackage = 2130903046;
    public static final int RDserviceType = 2130903048;
    public static final int kyctypeid = 2130903053;
    public static final int kyctypeoption = 2130903054;
}
