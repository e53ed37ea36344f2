// Stand-in for the barcode library's Detector (no camera here): e sets the processor that receives
// detections; whatever plays the camera hands them to that processor.
package d.f.a.b.k;

import android.util.SparseArray;

public class b_2<T> {
    public b_3<T> processor;

    public void e(b_3<T> processor) {
        this.processor = processor;
    }

    public interface b_3<T> {
        void a();
        void b(a<T> detections);
    }

    public static class a<T> {
        private final SparseArray<T> items;

        public a(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> a() {
            return items;
        }
    }
}
