// Stand-in for the location-settings helper library (not served): there is no device here, so it
// only tells the user to turn location on.
package d.d.a.a;

import android.app.Activity;
import android.widget.Toast;

public class a {
    public a(Activity activity) {
        Toast.makeText(activity, "Please turn on location", Toast.LENGTH_LONG).show();
    }
}
