// Stand-in for MVCUltraHelper (com.shizhefei:MVCHelper-UltraRefresh), not served: only what the app calls.
package com.shizhefei.mvc;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A helper on an ultra pull-to-refresh layout: pulling refreshes, the state views take the
 * layout's place and the data shows in its content view.
 */
public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {
    private final PtrFrameLayout ptrFrameLayout;

    public MVCUltraHelper(PtrFrameLayout ptrFrameLayout) {
        super(ptrFrameLayout, ptrFrameLayout.getContentView());
        this.ptrFrameLayout = ptrFrameLayout;
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onRefreshComplete() {
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }
}
