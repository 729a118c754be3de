/*
 * Supplies the two kinds of state views used by the shizhefei loading framework: a list footer
 * showing load-more progress, and a page-level holder that swaps a target view for loading, error
 * or empty layouts through VaryViewHelper. Each holder's init must run before its show methods,
 * since it creates the TextView or helper they use. The click listener given to init is what
 * retries the load.
 */
package com.allevel.logistics.refinedOil.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

public class LoadViewFactory implements ILoadViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreViewHolder();
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHolder();
    }

    private static class LoadMoreViewHolder implements ILoadViewFactory.ILoadMoreView {
        protected View.OnClickListener clickListener;
        protected TextView footText;

        @Override
        public void init(final FootViewAdder footViewAdder, View.OnClickListener onClickListener) {
            View footView = footViewAdder.addFootView(R.layout.layout_listview_foot);
            // The root of layout_listview_foot is cast straight to a TextView, so that layout's
            // root must be a TextView.
            footText = (TextView) footView;
            this.clickListener = onClickListener;
            showNormal();
        }

        @Override
        public void showNormal() {
            footText.setText("点击加载更多");
            // This second call replaces the text just set, so the normal footer shows no text yet
            // still responds to taps.
            footText.setText("");
            footText.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            footText.setText("正在加载中..");
            // No listener while loading, so tapping can't start a second load.
            footText.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception e) {
            footText.setText("加载失败，点击重新加载");
            footText.setOnClickListener(clickListener);
        }

        @Override
        public void showNomore() {
            footText.setText("已经加载完毕");
            // Also ends blank, and with no listener, since nothing more can be loaded.
            footText.setText("");
            footText.setOnClickListener(null);
        }

    }

    private static class LoadViewHolder implements ILoadViewFactory.ILoadView {
        private VaryViewHelper helper;
        private View.OnClickListener retryListener;
        private Context context;

        @Override
        public void init(View switchView, View.OnClickListener onClickListener) {
            context = switchView.getContext();
            this.retryListener = onClickListener;
            helper = new VaryViewHelper(switchView);
        }

        @Override
        public void restore() {
            helper.restoreView();
        }

        @Override
        public void showLoading() {
            View view = helper.inflate(R.layout.load_ing);
            ((TextView) view.findViewById(R.id.textView1)).setText("加载中...");
            helper.showLayout(view);
        }

        @Override
        public void tipFail(Exception e) {
            // Only a toast is shown; the current layout stays as it is.
            Toast.makeText(context.getApplicationContext(), "网络加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showFail(Exception e) {
            View view = helper.inflate(R.layout.load_error);
            ((TextView) view.findViewById(R.id.tv_err)).setText("加载失败，点击重新加载");
            // The whole error view is the retry target, not just its text.
            view.setOnClickListener(retryListener);
            helper.showLayout(view);
        }

        @Override
        public void showEmpty() {
            View view = helper.inflate(R.layout.load_empty);
            view.setOnClickListener(retryListener);
            helper.showLayout(view);
        }
    }
}
