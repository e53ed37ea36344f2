package com.solritra.dmrcmnmoneytransfer.util;

import android.util.Xml;

import androidx.core.util.Pair;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/** Reads the outcome of an RD service capture from its PID XML. */
public final class PidDataParser {
    private PidDataParser() {}

    /** The Resp element's errCode and errInfo, or null when the XML has none or does not parse. */
    public static Pair<String, String> parse(String pidXml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(pidXml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
                    return new Pair<>(parser.getAttributeValue(null, "errCode"), parser.getAttributeValue(null, "errInfo"));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
