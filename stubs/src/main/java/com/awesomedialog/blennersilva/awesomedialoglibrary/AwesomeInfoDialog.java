// Stand-in: AwesomeDialog's info dialog, with a positive and a negative button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private String positiveText, negativeText;
    private int positiveBackground, positiveColour, negativeBackground, negativeColour;
    private Closure positiveClick, negativeClick;

    public AwesomeInfoDialog(Context context) { super(context); }

    public AwesomeInfoDialog setPositiveButtonText(String text) { positiveText = text; return this; }
    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int color) { positiveBackground = color; return this; }
    public AwesomeInfoDialog setPositiveButtonTextColor(int color) { positiveColour = color; return this; }
    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) { positiveClick = closure; return this; }
    public AwesomeInfoDialog setNegativeButtonText(String text) { negativeText = text; return this; }
    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int color) { negativeBackground = color; return this; }
    public AwesomeInfoDialog setNegativeButtonTextColor(int color) { negativeColour = color; return this; }
    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) { negativeClick = closure; return this; }

    @Override
    public AwesomeInfoDialog show() {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, run(positiveClick));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, run(negativeClick));
        }
        return super.show();
    }

    @Override
    protected void colourButtons() {
        colour(DialogInterface.BUTTON_POSITIVE, positiveBackground, positiveColour);
        colour(DialogInterface.BUTTON_NEGATIVE, negativeBackground, negativeColour);
    }
}
