// Stand-in: Fast Android Networking's StringRequestListener under its shrunk name (b = onResponse,
// a = onError).
package d.b.g;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

public interface p extends StringRequestListener {
    void a(d.b.e.a error);
    void b(String response);

    @Override
    default void onResponse(String response) { b(response); }

    @Override
    default void onError(ANError error) { a(new d.b.e.a(error)); }
}
