// Stand-in for the bottom-dialog library (not served), shrunk: a BottomDialog (c show, a dismiss)
// built by c_2 (f title, d icon, b cancelable, c custom view, a build). A plain Dialog at the
// bottom of the screen: the icon and title over the custom view.
package d.e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a {
    private final Dialog dialog;

    private a(c_2 builder) {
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

    public void c() {
        dialog.show();
    }

    public void a() {
        dialog.dismiss();
    }

    public static class c_2 {
        final Context context;
        String title;
        int icon;
        boolean cancelable = true;
        View view;

        public c_2(Context context) { this.context = context; }
        public c_2 f(String title) { this.title = title; return this; }
        public c_2 d(int icon) { this.icon = icon; return this; }
        public c_2 b(boolean cancelable) { this.cancelable = cancelable; return this; }
        public c_2 c(View view) { this.view = view; return this; }
        public a a() { return new a(this); }
    }
}
