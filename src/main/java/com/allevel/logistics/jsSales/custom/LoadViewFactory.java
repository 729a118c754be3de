/*
 * Supplies the list-loading framework with two kinds of status views: a full-area one that swaps
 * the wrapped content for loading, error or empty layouts, and a footer one that shows paging
 * state under a list. The framework gets a fresh instance from madeLoadView or madeLoadMoreView
 * and must call init before any show method, because init creates the helper and stores the click
 * listener that the other methods reuse. That listener is attached to the error, empty and footer
 * views so that tapping them starts a reload.
 */
package com.allevel.logistics.jsSales.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

public class LoadViewFactory implements ILoadViewFactory {

    /**
     * Swaps layouts in place of the view passed to init through VaryViewHelper; restore puts the
     * original content back.
     */
    private static class VaryLoadView implements ILoadView {

        private VaryViewHelper varyHelper;
        private Context context;
        private View.OnClickListener clickListener;

        @Override
        public void init(View view, View.OnClickListener clickListener) {
            context = view.getContext();
            this.clickListener = clickListener;
            this.varyHelper = new VaryViewHelper(view);
        }

        @Override
        public void restore() {
            varyHelper.restoreView();
        }

        @Override
        public void showLoading() {

            View layout = varyHelper.inflate(R.layout.load_ing);
            TextView textView = layout.findViewById(R.id.textView1);
            textView.setText("加载中...");
            varyHelper.showLayout(layout);


        }

        @Override
        public void tipFail(Exception e) {
            // Only shows a toast and keeps the current layout. The application context is used so
            // the toast does not depend on the view's own context.
            Toast.makeText(context.getApplicationContext(), "网络加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showFail(Exception e) {

            // Connection failures are recognised by a substring of the message, so "Failed to
            // connect to host" matches. In that case only the tv_err text is clickable. A null
            // message goes to the generic layout, and there the whole layout is clickable.
            if (e.getMessage() != null && e.getMessage().contains("ailed to connect")) {
                View layout = varyHelper.inflate(R.layout.load_error_network);
                TextView textView = layout.findViewById(R.id.tv_err);
                textView.setOnClickListener(clickListener);
                varyHelper.showLayout(layout);
            } else {
                View layout = varyHelper.inflate(R.layout.load_error);
                TextView textView = layout.findViewById(R.id.tv_err);
                textView.setText(e.getMessage());
                layout.setOnClickListener(clickListener);
                varyHelper.showLayout(layout);
            }

        }

        @Override
        public void showEmpty() {
            View layout = varyHelper.inflate(R.layout.load_empty);
            layout.setOnClickListener(clickListener);
            varyHelper.showLayout(layout);
        }

    }

    private static class LoadMoreView implements ILoadMoreView {
        protected TextView footText;
        protected View.OnClickListener clickListener;

        /**
         * Adds the footer to the list once, then calls showNormal so it starts out tappable.
         */
        @Override
        public void init(FootViewAdder footViewAdder, View.OnClickListener clickListener) {
            this.footText = (TextView) footViewAdder.addFootView(R.layout.layout_listview_foot);
            this.clickListener = clickListener;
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
            // The listener is removed while loading so that repeated taps can't start a second
            // request.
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

            footText.setText("");
            // Once everything is loaded, the footer stops responding to taps.
            footText.setOnClickListener(null);
        }
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreView();
    }

    @Override
    public ILoadView madeLoadView() {
        return new VaryLoadView();
    }
}
