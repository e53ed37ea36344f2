/*
 * Reads the errCode and errInfo attributes from the first Resp element in an RD service's PID
 * reply.
 */
package com.nornenix

import android.util.Xml
import androidx.core.util.Pair
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/** Reads an RD service's PID reply. */
object ResponseParser {
    /** The Resp element's errCode and errInfo, or null when the XML does not parse or has no Resp. */
    fun parse(xml: String): Pair<String, String>? {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            // Scans events until the first start tag named exactly Resp, case included;
            // <PidData><Resp errCode="0" errInfo="ok"/></PidData> gives ("0", "ok"), and an absent
            // attribute becomes "".
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Resp") {
                    return Pair(parser.getAttributeValue(null, "errCode") ?: "", parser.getAttributeValue(null, "errInfo") ?: "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
