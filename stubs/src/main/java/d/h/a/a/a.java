// Stand-in for the runtime-permission helper library (not served): its permission groups.
package d.h.a.a;

import android.Manifest;

public enum a {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String permission;

    a(String permission) {
        this.permission = permission;
    }
}
