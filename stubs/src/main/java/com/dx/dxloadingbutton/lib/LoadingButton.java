// Stand-in for the LoadingButton library (not served): a Button that takes no clicks while loading.
// R() start loading, F() loaded successfully, E() loading failed, M() reset.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void R() { setEnabled(false); }

    public void F() { setEnabled(true); }

    public void E() { setEnabled(true); }

    public void M() { setEnabled(true); }
}
