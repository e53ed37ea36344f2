// Stand-in: the dialog library's colour resources.
package d.c.a.a;

public final class f_2 {
    public static final int white = R.color.white;
    public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;
}
