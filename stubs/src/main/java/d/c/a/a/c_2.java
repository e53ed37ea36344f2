// Stand-in: the dialog library's info dialog with positive (u text, w background, v text colour,
// t click) and negative (q text, s background, r text colour, p click) buttons.
package d.c.a.a;

import android.content.Context;
import android.content.DialogInterface;

public class c_2 extends a<c_2> {
    private String positiveText, negativeText;
    private int positiveBackground, positiveColour, negativeBackground, negativeColour;
    private d.c.a.a.k.a positiveClick, negativeClick;

    public c_2(Context context) { super(context); }

    public c_2 u(String text) { positiveText = text; return this; }
    public c_2 w(int color) { positiveBackground = color; return this; }
    public c_2 v(int color) { positiveColour = color; return this; }
    public c_2 t(d.c.a.a.k.a closure) { positiveClick = closure; return this; }
    public c_2 q(String text) { negativeText = text; return this; }
    public c_2 s(int color) { negativeBackground = color; return this; }
    public c_2 r(int color) { negativeColour = color; return this; }
    public c_2 p(d.c.a.a.k.a closure) { negativeClick = closure; return this; }

    @Override
    public c_2 n() {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, run(positiveClick));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, run(negativeClick));
        }
        return super.n();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, positiveBackground, positiveColour);
        colour(DialogInterface.BUTTON_NEGATIVE, negativeBackground, negativeColour);
    }
}
