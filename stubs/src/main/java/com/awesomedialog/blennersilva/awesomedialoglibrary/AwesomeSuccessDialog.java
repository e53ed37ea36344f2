// Stand-in: AwesomeDialog's success dialog, with one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private String text;
    private int background, colour;
    private Closure click;

    public AwesomeSuccessDialog(Context context) { super(context); }

    public AwesomeSuccessDialog setPositiveButtonText(String text) { this.text = text; return this; }
    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int color) { background = color; return this; }
    public AwesomeSuccessDialog setPositiveButtonTextColor(int color) { colour = color; return this; }
    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) { click = closure; return this; }

    @Override
    public AwesomeSuccessDialog show() {
        if (text != null) {
            builder.setPositiveButton(text, run(click));
        }
        return super.show();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, background, colour);
    }
}
