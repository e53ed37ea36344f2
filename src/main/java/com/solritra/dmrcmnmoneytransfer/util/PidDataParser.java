/*
 * A static wrapper that delegates to the shared ResponseParser instance, so callers need no
 * reference to that instance.
 */
package com.solritra.dmrcmnmoneytransfer.util;

import androidx.core.util.Pair;

import com.nornenix.ResponseParser;

/** Reads the outcome of an RD service capture from its PID XML: the AEPS screens' parser. */
public final class PidDataParser {
    /**
     * Private, so the class cannot be instantiated.
     */
    private PidDataParser() {}

    /** The Resp element's errCode and errInfo, or null when the XML has none or does not parse. */
    public static Pair<String, String> parse(String pidXml) {
        return ResponseParser.INSTANCE.parse(pidXml);
    }
}
