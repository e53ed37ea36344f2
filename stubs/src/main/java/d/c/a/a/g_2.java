// Stand-in: the dialog library's drawable resources.
package d.c.a.a;

public final class g_2 {
    public static final int ic_success = R.drawable.ic_success;
}
