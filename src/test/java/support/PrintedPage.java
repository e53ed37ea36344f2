/*
 * A Robolectric shadow of WebView that stores, in static fields, the HTML given to the latest
 * loadDataWithBaseURL call and the shadow that received it.
 */
package support;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps the HTML last handed to a WebView for printing, and that WebView's shadow. */
@Implements(WebView.class)
public class PrintedPage extends ShadowWebView {
    public static String html;
    public static PrintedPage page;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Static, so the last call from any WebView wins, and the value stays set until it is
        // overwritten.
        html = data;
        page = this;
    }
}
