// Stand-in for the BottomDialogs library (not served): a BottomDialog and its Builder. A plain
// Dialog at the bottom of the screen: the icon and title over the custom view.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {
    private final Dialog dialog;

    private BottomDialog(Builder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setCompoundDrawablesWithIntrinsicBounds(builder.icon, 0, 0, 0);
        content.addView(title);
        // The caller hands the same view to each new dialog: take it from the last one first.
        if (builder.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) builder.view.getParent()).removeView(builder.view);
        }
        content.addView(builder.view);
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        final Context context;
        String title;
        int icon;
        boolean cancelable = true;
        View view;

        public Builder(Context context) { this.context = context; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setIcon(int icon) { this.icon = icon; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setCustomView(View view) { this.view = view; return this; }
        public BottomDialog build() { return new BottomDialog(this); }
    }
}
