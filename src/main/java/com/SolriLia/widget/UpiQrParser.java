/*
 * Turns scanned text into a UPI ID and an optional payee name. It accepts either a bare ID or a
 * upi: URI, and reads the URI's parameter names without regard to case.
 */
package com.SolriLia.widget;

import android.net.Uri;

/**
 * Reads a scanned UPI code that has no plain "pa=" parameter: a "upi:" link whose parameters are
 * in another case (PA=, Pn=), or a bare UPI ID such as "shop@bank".
 */
public class UpiQrParser {

    public static class UpiData {
        public String upiId;
        public String name;
    }

    /** Returns the UPI ID and payee name, or null when the text holds no UPI ID. */
    public UpiData parse(String text) {
        UpiData data = new UpiData();
        String value = text.trim();
        // Checked before the scheme: trimmed text made of letters, digits, dots, underscores or
        // hyphens, then one @, then letters only, such as "shop@bank", is taken whole with no
        // name. "shop@bank1" fails this test and falls through.
        if (value.matches("^[a-zA-Z0-9._-]+@[a-zA-Z]+$")) {
            data.upiId = value;
            return data;
        }
        if (!value.toLowerCase().startsWith("upi:")) {
            return null;
        }
        Uri uri = Uri.parse(value);
        for (String key : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase("pa")) {
                data.upiId = uri.getQueryParameter(key);
            } else if (key.equalsIgnoreCase("pn")) {
                data.name = uri.getQueryParameter(key);
            }
        }
        // A URI with no pa parameter in any case gives null, even when it carries a name.
        return data.upiId == null ? null : data;
    }
}
