// Stand-in: Fast Android Networking's AndroidNetworking under its shrunk name (b = post).
package d.b;

public class a {
    public static d.b.c.a.j_2 b(String url) {
        return new d.b.c.a.j_2(url);
    }
}
