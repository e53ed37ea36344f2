// Stand-in for the barcode library's CameraSource (no camera here): b starts the preview, c stops it,
// a releases it; the detector it feeds is kept for whatever plays the camera.
package d.f.a.b.k;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class a {
    public final b_2<?> detector;
    public boolean running;

    private a(b_2<?> detector) {
        this.detector = detector;
    }

    public void b(SurfaceHolder holder) throws IOException {
        running = true;
    }

    public void c() {
        running = false;
    }

    public void a() {
        running = false;
        if (detector.processor != null) {
            detector.processor.a();
        }
    }

    public static class a_2 {
        private final b_2<?> detector;

        public a_2(Context context, b_2<?> detector) {
            this.detector = detector;
        }

        public a_2 c(int width, int height) { return this; }
        public a_2 b(boolean autoFocus) { return this; }
        public a a() { return new a(detector); }
    }
}
