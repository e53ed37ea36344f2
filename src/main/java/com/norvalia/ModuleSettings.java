package com.norvalia;

/** Options of the money-transfer module's screens. */
public class ModuleSettings {
    /** True shows the cycle pager's pages through its alternative adapter. */
    public static boolean useAltCycleAdapter;
}
