// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {
    /** A picture was checked. */
    void selectedImg(Object t, boolean isRadio);

    /** A picture was refused because maxSize pictures are already checked. */
    void selectedImgMax(Object t, boolean isRadio, int maxSize);
}
