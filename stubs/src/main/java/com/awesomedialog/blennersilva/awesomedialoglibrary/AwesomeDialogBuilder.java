// Stand-in for the AwesomeDialog library (not served): the builder base of its dialogs, built on
// AlertDialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    protected final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) { builder.setTitle(title); return self(); }
    public T setMessage(String message) { builder.setMessage(message); return self(); }
    /**
     * The colour is ignored in this stub, unlike AwesomeDialog, which paints the circle behind the
     * icon with it.
     */
    public T setColoredCircle(int color) { return self(); }
    /**
     * Only the icon is set here; the colour argument is ignored, unlike AwesomeDialog, which
     * applies it to the icon.
     */
    public T setDialogIconAndColor(int icon, int color) { builder.setIcon(icon); return self(); }
    public T setCancelable(boolean cancelable) { builder.setCancelable(cancelable); return self(); }

    public T show() {
        dialog = builder.show();
        colourButtons();
        return self();
    }

    public T hide() {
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
    protected static DialogInterface.OnClickListener run(Closure closure) {
        return (dialogInterface, which) -> {
            if (closure != null) {
                closure.exec();
            }
        };
    }
}
