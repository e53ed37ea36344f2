// Stand-in for DxLoadingButton (not served): a button that shows its loading state in its text, and
// takes no second click while loading.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        label = getText();
        setEnabled(false);
        setText("…");
    }

    public void loadingSuccessful() {
        setText("✓");
    }

    public void loadingFailed() {
        reset();
    }

    public void reset() {
        if (label != null) {
            setText(label);
        }
        setEnabled(true);
    }
}
