// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal.bean;

/** A picture picked in the gallery. */
public class MediaBean {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
