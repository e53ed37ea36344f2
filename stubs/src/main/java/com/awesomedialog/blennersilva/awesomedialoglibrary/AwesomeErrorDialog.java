// Stand-in: AwesomeDialog's error dialog, with one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private String text;
    private int background;
    private Closure click;

    public AwesomeErrorDialog(Context context) { super(context); }

    public AwesomeErrorDialog setButtonText(String text) { this.text = text; return this; }
    public AwesomeErrorDialog setButtonBackgroundColor(int color) { background = color; return this; }
    public AwesomeErrorDialog setErrorButtonClick(Closure closure) { click = closure; return this; }

    @Override
    public AwesomeErrorDialog show() {
        if (text != null) {
            builder.setPositiveButton(text, run(click));
        }
        return super.show();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, background, 0);
    }
}
