// Stand-in for the runtime-permission helper library: a() builder, d with activity, b request code,
// e listener, f permissions, c rationale; e() asks the system for the permissions still missing.
package d.h.a.b;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class b_2 {
    private final e_2 request;

    private b_2(e_2 request) {
        this.request = request;
    }

    public static e_2 a() {
        return new e_2();
    }

    public void e() {
        ArrayList<String> missing = new ArrayList<>();
        for (d.h.a.a.a group : request.groups) {
            if (ContextCompat.checkSelfPermission(request.activity, group.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(group.permission);
            }
        }
        if (!missing.isEmpty()) {
            if (request.rationale != null) {
                Toast.makeText(request.activity, request.rationale, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(request.activity, missing.toArray(new String[0]), request.code);
        }
    }

    public static class e_2 {
        Activity activity;
        int code;
        d.h.a.c.a listener;
        d.h.a.a.a[] groups = new d.h.a.a.a[0];
        String rationale;

        public e_2 d(Activity activity) { this.activity = activity; return this; }
        public e_2 b(int code) { this.code = code; return this; }
        public e_2 e(d.h.a.c.a listener) { this.listener = listener; return this; }
        public e_2 f(d.h.a.a.a... groups) { this.groups = groups; return this; }
        public e_2 c(String rationale) { this.rationale = rationale; return this; }
        public b_2 a() { return new b_2(this); }
    }
}
