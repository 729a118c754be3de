/*
 * Supplies the list library with two view controllers: one swaps the whole content area between
 * loading, empty and error layouts, and one drives a text footer for paging. The factory methods
 * create each controller, then the library hands it views and listeners through init. init must
 * run before any show call, because the helper, context and footer are only set there. Retry and
 * load-more clicks go to the listeners the library passes in.
 */
package com.allevel.logistics.oilDeposit.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

/**
 *      自定义下拉刷新列表页面
 */
public class CustomLoadViewFactory implements ILoadViewFactory {
    @Override
    public ILoadView madeLoadView() {
        return new LoadViewImpl();
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreViewImpl();
    }

    private static class LoadViewImpl implements ILoadView {
        /**
         * Swaps the content view for an inflated state layout; restore puts the original content
         * back.
         */
        private VaryViewHelper varyHelper;
        private Context context;
        private View.OnClickListener retryListener;

        @Override
        public void init(View contentView, View.OnClickListener retryListener) {
            this.context = contentView.getContext();
            this.retryListener = retryListener;
            varyHelper = new VaryViewHelper(contentView);
        }

        @Override
        public void restore() {
            varyHelper.restoreView();
        }

        @Override
        public void showLoading() {
            View rootView = varyHelper.inflate(R.layout.load_ing);
            TextView tvx = rootView.findViewById(R.id.textView1);
            tvx.setText("加载中...");
            varyHelper.showLayout(rootView);
        }

        @Override
        public void tipFail(Exception exception) {
            Toast.makeText(context.getApplicationContext(), "网络加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showFail(Exception exception) {
            String message = exception.getMessage();
            // A null message, or one such as "Failed to connect to ...", picks the network-error
            // layout; matching "ailed" covers both capital and lower-case F.
            if (message == null || message.contains("ailed to connect")){
                View rootView = varyHelper.inflate(R.layout.load_error_network);
                TextView txt = rootView.findViewById(R.id.tv_err);
                // Here only the error text is clickable for retry, while the generic error layout
                // below makes its whole root clickable.
                txt.setOnClickListener(retryListener);
                varyHelper.showLayout(rootView);
            }else{
                View rootView = varyHelper.inflate(R.layout.load_error);
                TextView txt = rootView.findViewById(R.id.tv_err);
                txt.setText(exception.getMessage());
                rootView.setOnClickListener(retryListener);
                varyHelper.showLayout(rootView);
            }
        }

        @Override
        public void showEmpty() {
            View rootView = varyHelper.inflate(R.layout.load_empty);
            rootView.setOnClickListener(retryListener);
            varyHelper.showLayout(rootView);
        }
    }

    private static class LoadMoreViewImpl implements ILoadMoreView {
        protected TextView footText;

        protected View.OnClickListener clickListener;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener clickLoadMoreListener) {
            // The footer layout's root is cast to TextView, so layout_listview_foot must have a
            // TextView as its root view.
            footText = (TextView) footViewHolder.addFootView(R.layout.layout_listview_foot);
            clickListener = clickLoadMoreListener;
            // Starts in the normal state so the footer is clickable right after setup.
            showNormal();
        }

        @Override
        public void showNormal() {
            footText.setText("点击加载更多");
            footText.setText("");
            footText.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            footText.setText("正在加载中..");
            // Clearing the listener stops a second load-more click while one load is in flight.
            footText.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            footText.setText("加载失败，点击重新加载");
            // Restores the click listener so tapping the footer retries the page load.
            footText.setOnClickListener(clickListener);
        }

        @Override
        public void showNomore() {
            footText.setText("已经加载完毕");
            footText.setText("");
            footText.setOnClickListener(null);
        }
    }
}
