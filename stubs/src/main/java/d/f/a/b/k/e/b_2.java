// Stand-in for the barcode library's BarcodeDetector and its Builder (b formats, a build).
package d.f.a.b.k.e;

import android.content.Context;

public class b_2 extends d.f.a.b.k.b_2<d.f.a.b.k.e.a> {

    public static class a {
        public a(Context context) {}
        public a b(int formats) { return this; }
        public b_2 a() { return new b_2(); }
    }
}
