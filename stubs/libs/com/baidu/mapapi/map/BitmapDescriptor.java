// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker image: a drawable resource id or a bitmap, handed to the map as it is. */
public class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
