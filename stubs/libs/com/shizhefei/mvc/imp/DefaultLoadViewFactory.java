// Stand-in for MVCHelper's DefaultLoadViewFactory (com.shizhefei:MVCHelper-Library), not served: the factory a helper uses until the app sets its own.
package com.shizhefei.mvc.imp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

import java.io.IOException;

/**
 * States shown as one centred line of text built in code; the failure states retry on click.
 */
public class DefaultLoadViewFactory implements ILoadViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHelper();
    }

    private static TextView makeText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private static class LoadViewHelper implements ILoadView {
        private VaryViewHelper helper;
        private View.OnClickListener onClickRefreshListener;
        private Context context;

        @Override
        public void init(View switchView, View.OnClickListener onClickRefreshListener) {
            this.context = switchView.getContext();
            this.onClickRefreshListener = onClickRefreshListener;
            helper = new VaryViewHelper(switchView);
        }

        @Override
        public void restore() {
            helper.restoreView();
        }

        @Override
        public void showLoading() {
            helper.showLayout(stateText("加载中...", null));
        }

        @Override
        public void tipFail(Exception e) {
            Toast.makeText(context.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showFail(Exception e) {
            String text = e instanceof IOException ? "网络连接失败，点击重试" : "加载失败，点击重试";
            helper.showLayout(stateText(text, onClickRefreshListener));
        }

        @Override
        public void showEmpty() {
            helper.showLayout(stateText("暂无数据", null));
        }

        /**
         * The library's factory inflates layout resources for these states; this one shows a bare
         * text view.
         */
        private View stateText(String text, View.OnClickListener onClickListener) {
            TextView textView = makeText(context);
            textView.setText(text);
            textView.setOnClickListener(onClickListener);
            return textView;
        }
    }

    private static class LoadMoreHelper implements ILoadMoreView {
        private TextView footView;
        private View.OnClickListener onClickLoadMoreListener;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener) {
            this.onClickLoadMoreListener = onClickLoadMoreListener;
            footView = makeText(footViewHolder.getContentView().getContext());
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footViewHolder.addFootView(footView);
            showNormal();
        }

        @Override
        public void showNormal() {
            footView.setText("点击加载更多");
            footView.setOnClickListener(onClickLoadMoreListener);
        }

        @Override
        public void showNomore() {
            footView.setText("已经加载完毕");
            footView.setOnClickListener(null);
        }

        @Override
        public void showLoading() {
            footView.setText("正在加载中...");
            footView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception e) {
            footView.setText("加载失败，点击重试");
            footView.setOnClickListener(onClickLoadMoreListener);
        }
    }
}
