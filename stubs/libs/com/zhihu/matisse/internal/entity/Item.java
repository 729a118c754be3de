// Stand-in for Matisse 0.5.x (com.zhihu:matisse), not served: only what the app calls.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** One picture the picker offers. */
public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;

    /**
     * Unlike Matisse, the uri is passed in rather than derived from id.
     */
    public Item(long id, String mimeType, long size, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }
}
