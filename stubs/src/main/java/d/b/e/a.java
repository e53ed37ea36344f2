// Stand-in: Fast Android Networking's ANError under its shrunk name (b = code, a = body, c = detail).
package d.b.e;

import com.androidnetworking.error.ANError;

public class a extends ANError {
    public a(ANError error) {
        super(error.getErrorCode(), error.getErrorBody(), error.getErrorDetail());
    }

    public int b() { return getErrorCode(); }
    public String a() { return getErrorBody(); }
    public String c() { return getErrorDetail(); }
}
