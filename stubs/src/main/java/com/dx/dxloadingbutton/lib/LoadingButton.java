// Stand-in for DxLoadingButton (not served): a button that shows its loading state in its text.
// R() starts loading (no second click meanwhile), F() success, E() failed, M() reset.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void R() {
        label = getText();
        setEnabled(false);
        setText("…");
    }

    public void F() {
        setText("✓");
    }

    public void E() {
        M();
    }

    public void M() {
        if (label != null) {
            setText(label);
        }
        setEnabled(true);
    }
}
