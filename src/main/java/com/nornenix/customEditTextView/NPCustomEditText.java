/*
 * Adds nothing to AppCompatEditText; its one constructor is the two-argument form that layout
 * inflation calls.
 */
package com.nornenix.customEditTextView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The AEPS screens' text field. */
public class NPCustomEditText extends AppCompatEditText {
    public NPCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
