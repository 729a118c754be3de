// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal.utils;

public class MediaScanner {
    /** Told the paths of the files once they are in the media store. */
    public interface ScanCallback {
        void onScanCompleted(String[] images);
    }
}
