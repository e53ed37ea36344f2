// Stand-in: the dialog library's success dialog (s button text, u background, t text colour, r click).
package d.c.a.a;

import android.content.Context;
import android.content.DialogInterface;

public class d_2 extends a<d_2> {
    private String text;
    private int background, colour;
    private d.c.a.a.k.a click;

    public d_2(Context context) { super(context); }

    public d_2 s(String text) { this.text = text; return this; }
    public d_2 u(int color) { background = color; return this; }
    public d_2 t(int color) { colour = color; return this; }
    public d_2 r(d.c.a.a.k.a closure) { click = closure; return this; }

    @Override
    public d_2 n() {
        if (text != null) {
            builder.setPositiveButton(text, run(click));
        }
        return super.n();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, background, colour);
    }
}
