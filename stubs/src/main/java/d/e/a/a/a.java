// Stand-in for the bottom-dialog library (not served), shrunk: a = BottomDialog (c() show, a() dismiss),
// a.c_2 = its Builder(Context) (f title, d icon, b cancelable, c custom view, a() build). A plain Dialog
// at the bottom of the screen: icon and title over the custom view.
package d.e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a {
    private final Dialog dialog;

    private a(c_2 builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.icon != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.icon);
            header.addView(icon, new LinearLayout.LayoutParams(96, 96));
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        header.addView(title);
        content.addView(header);
        // The screens build a new dialog around the same view each time: take it from the old one.
        if (builder.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) builder.view.getParent()).removeView(builder.view);
        }
        content.addView(builder.view);
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void c() { dialog.show(); }

    public void a() { dialog.dismiss(); }

    public static class c_2 {
        private final Context context;
        private CharSequence title = "";
        private int icon;
        private boolean cancelable = true;
        private View view;

        public c_2(Context context) { this.context = context; }

        public c_2 f(CharSequence title) { this.title = title; return this; }
        public c_2 d(int icon) { this.icon = icon; return this; }
        public c_2 b(boolean cancelable) { this.cancelable = cancelable; return this; }
        public c_2 c(View view) { this.view = view; return this; }
        public a a() { return new a(this); }
    }
}
