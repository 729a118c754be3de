// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import io.reactivex.disposables.Disposable;

/**
 * Opens the picture picker in radio mode (one picture). The picked picture reaches the
 * subscribed RxBusResultDisposable as an ImageRadioResultEvent, after which it completes.
 * The picker's "拍照" row instead answers the opening activity with
 * RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE and the photo in RxGalleryFinalApi.fileImagePath.
 * The image loader and maxSize choose nothing in a radio pick of a plain list.
 */
public class RxGalleryFinal {
    private static Disposable lastSubscription;

    private final Context context;
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public RxGalleryFinal subscribe(RxBusResultDisposable rxBusResultDisposable) {
        subscriber = rxBusResultDisposable;
        return this;
    }

    public void openGallery() {
        if (lastSubscription != null) {
            lastSubscription.dispose();
            lastSubscription = null;
        }
        if (subscriber != null) {
            lastSubscription = RxBus.getDefault().toObservable(ImageRadioResultEvent.class).take(1)
                    .subscribeWith(subscriber);
        }
        Intent intent = new Intent(context, MediaActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
