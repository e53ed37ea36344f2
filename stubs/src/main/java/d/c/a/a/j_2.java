// Stand-in: the dialog library's string resources.
package d.c.a.a;

public final class j_2 {
    public static final int dialog_ok_button = R.string.dialog_ok_button;
}
