// Stand-in for the runtime-permission helper library's listener: told which permissions were denied.
package d.h.a.c;

import java.util.ArrayList;

public interface a {
    void B(int requestCode, ArrayList<String> deniedPermissions);
}
