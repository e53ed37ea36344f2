// Stand-in: Fast Android Networking's ANRequest under its shrunk name (p = getAsString), with its
// PostRequestBuilder j_2.
package d.b.c;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import okhttp3.OkHttpClient;

public class a extends ANRequest {

    a(j_2 builder) {
        super(builder);
    }

    public void p(d.b.g.p listener) {
        getAsString(listener);
    }

    public static class j_2 extends ANRequest.PostRequestBuilder {
        public j_2(String url) { super(url); }
        public j_2 w(String contentType) { setContentType(contentType); return this; }
        public j_2 u(byte[] body) { addByteBody(body); return this; }
        public j_2 s(String body) { addStringBody(body); return this; }
        public j_2 t(String key, String value) { addBodyParameter(key, value); return this; }
        public j_2 z(Object tag) { setTag(tag); return this; }
        public j_2 y(e_2 priority) { setPriority(Priority.valueOf(priority.name())); return this; }
        public j_2 x(OkHttpClient client) { setOkHttpClient(client); return this; }
        public a v() { return new a(this); }
    }
}
