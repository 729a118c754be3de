/*
 * Base presenter that stores the view and Context for subclasses and gives empty success and
 * failure callbacks, so each subclass overrides only the callbacks it uses.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.content.Context;

import com.allevel.logistics.refinedOil.check.comm.IPresenter;

public class BasePresenter<V> implements IPresenter {
    protected V view;
    protected Context context;


    public BasePresenter(V view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Every callback body here is empty, so the super calls made by subclasses add nothing.
     */
    @Override
    public void onSuccess(int requestType, Object response) {

    }

    @Override
    public void onSuccess(int requestType, String response) {

    }

    @Override
    public void onFail(int requestType, int resultMsg, String response) {

    }

    @Override
    public void onFail(int requestType, String response) {

    }


}
