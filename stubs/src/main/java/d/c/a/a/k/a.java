// Stand-in: the dialog library's button closure.
package d.c.a.a.k;

public interface a {
    void a();
}
