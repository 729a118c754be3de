// Stand-in for MVCHelper's ILoadViewFactory (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

import android.view.View;

/**
 * Makes the whole-page state view (loading, empty, failed) and the load-more footer of a helper.
 */
public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    interface ILoadView {

        /**
         * switchView is the view the states take the place of; onClickRefreshListener refreshes.
         */
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void restore();

        void showLoading();

        /** A refresh failed while data is shown. */
        void tipFail(Exception e);

        /** A refresh failed with nothing to show. */
        void showFail(Exception e);

        void showEmpty();
    }

    interface ILoadMoreView {

        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);
    }

    interface FootViewAdder {

        View addFootView(int layoutId);

        View addFootView(View view);

        /** The list the footer is added to. */
        View getContentView();
    }
}
