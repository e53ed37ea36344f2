// Stand-in: the dialog library's error dialog (q button text, p button colour, r click).
package d.c.a.a;

import android.content.Context;
import android.content.DialogInterface;

public class b_2 extends a<b_2> {
    private String text;
    private int background;
    private d.c.a.a.k.a click;

    public b_2(Context context) { super(context); }

    public b_2 q(String text) { this.text = text; return this; }
    public b_2 p(int color) { background = color; return this; }
    public b_2 r(d.c.a.a.k.a closure) { click = closure; return this; }

    @Override
    public b_2 n() {
        if (text != null) {
            builder.setPositiveButton(text, run(click));
        }
        return super.n();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, background, 0);
    }
}
