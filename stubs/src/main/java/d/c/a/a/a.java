// Stand-in for the awesome-style dialog library (not served), shrunk name of its builder base:
// m title, k message, h header colour, j icon, g cancelable, n show, f hide. Built on AlertDialog.
package d.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

public abstract class a<T extends a<T>> {

    protected final Context context;
    protected final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public a(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T m(String title) { builder.setTitle(title); return self(); }
    public T k(String message) { builder.setMessage(message); return self(); }
    public T h(int color) { return self(); }
    public T j(int icon, int color) { builder.setIcon(icon); return self(); }
    public T g(boolean cancelable) { builder.setCancelable(cancelable); return self(); }

    public T n() {
        dialog = builder.show();
        colourButtons();
        return self();
    }

    public T f() {
        if (dialog != null) {
            dialog.dismiss();
        }
        return self();
    }

    /** Gives each configured button its colours once the dialog shows. */
    protected abstract void colourButtons();

    protected void colour(int which, int background, int text) {
        Button button = dialog.getButton(which);
        if (button != null && background != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, background));
        }
        if (button != null && text != 0) {
            button.setTextColor(ContextCompat.getColor(context, text));
        }
    }

    /** A click runs the closure; the dialog hides itself. */
    protected static DialogInterface.OnClickListener run(d.c.a.a.k.a closure) {
        return (dialogInterface, which) -> {
            if (closure != null) {
                closure.a();
            }
        };
    }
}
