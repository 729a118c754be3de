/*
 * Callbacks a presenter offers: a context, plus success and failure results keyed by an integer.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;

public interface IPresenter {
    Context getContext();
     void onSuccess(int what, String msg);
     void onFail(int what, String msg);
    void onSuccess(int pg, Object o);
    void onFail(int pg, int code, String msg);


}
