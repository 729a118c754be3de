// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    UNIVERSAL
}
