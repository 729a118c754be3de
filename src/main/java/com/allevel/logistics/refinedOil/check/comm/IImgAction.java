/*
 * Callbacks a view gives ImgPresenter: open image picking, and receive the adapter.
 */
package com.allevel.logistics.refinedOil.check.comm;

public interface IImgAction {
    void setMediaStore();

    void setAdapter(BaseImgItemAdapter adapter);
}
