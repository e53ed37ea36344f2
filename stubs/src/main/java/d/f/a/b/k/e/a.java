// Stand-in for the barcode library's Barcode: g is the code's text.
package d.f.a.b.k.e;

public class a {
    public final String g;

    public a(String text) {
        g = text;
    }
}
