// Stand-in for MVCHelper (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shizhefei.mvc.imp.DefaultLoadViewFactory;

/**
 * Runs a data source's refresh and load-more requests, hands their results to the adapter and
 * shows the loading, empty and failure states through the load view factory. A RecyclerView
 * content view gets the adapter (with a load-more footer) and loads more when scrolled to its end.
 */
public class MVCHelper<DATA> {
    private static ILoadViewFactory loadViewFactory = new DefaultLoadViewFactory();

    private final View contentView;
    private final ILoadViewFactory factory;
    private final ILoadViewFactory.ILoadView loadView;
    private ILoadViewFactory.ILoadMoreView loadMoreView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAsyncDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;
    /** The request in flight, or null. */
    private Sender currentSender;

    /**
     * Sets the factory for every helper created afterwards.
     */
    public static void setLoadViewFractory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    /**
     * switchView is what the state views take the place of, contentView is where the data shows.
     */
    protected MVCHelper(View switchView, View contentView) {
        this.contentView = contentView;
        this.factory = loadViewFactory;
        this.loadView = factory.madeLoadView();
        loadView.init(switchView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public void setDataSource(IAsyncDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.dataAdapter = adapter;
        // Only a RecyclerView gets the adapter, footer and scroll-to-end loading here; MVCHelper
        // also drives ListView and GridView content.
        if (contentView instanceof RecyclerView && adapter instanceof RecyclerView.Adapter) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            FooterAdapter footerAdapter = new FooterAdapter(recyclerView, (RecyclerView.Adapter) adapter);
            recyclerView.setAdapter(footerAdapter);
            loadMoreView = factory.madeLoadMoreView();
            loadMoreView.init(footerAdapter, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && isLastItemVisible(recyclerView)) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * Cancels the request in flight and asks the data source for the first page again.
     */
    public void refresh() {
        cancelRequest();
        if (dataAdapter.isEmpty()) {
            loadView.showLoading();
        } else {
            loadView.restore();
        }
        Sender sender = new Sender(true);
        currentSender = sender;
        try {
            sender.handle = dataSource.refresh(sender);
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    /**
     * Asks the data source for the next page, unless a request is in flight, nothing is shown yet
     * or the data source has no more.
     */
    public void loadMore() {
        if (currentSender != null || dataAdapter.isEmpty() || !dataSource.hasMore()) {
            return;
        }
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        Sender sender = new Sender(false);
        currentSender = sender;
        try {
            sender.handle = dataSource.loadMore(sender);
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    /**
     * Cancels the request in flight; what it still delivers is dropped.
     */
    public void destory() {
        cancelRequest();
    }

    /**
     * Called on the main thread when a refresh has answered; the pull-to-refresh variant closes
     * its header here.
     */
    protected void onRefreshComplete() {
    }

    private void cancelRequest() {
        Sender sender = currentSender;
        currentSender = null;
        if (sender != null && sender.handle != null) {
            sender.handle.cancle();
        }
    }

    private void onData(Sender sender, DATA data) {
        if (sender != currentSender) {
            return;
        }
        currentSender = null;
        dataAdapter.notifyDataChanged(data, sender.isRefresh);
        if (sender.isRefresh) {
            if (dataAdapter.isEmpty()) {
                loadView.showEmpty();
            } else {
                loadView.restore();
            }
            onRefreshComplete();
        }
        if (loadMoreView != null) {
            if (dataSource.hasMore()) {
                loadMoreView.showNormal();
            } else {
                loadMoreView.showNomore();
            }
        }
    }

    private void onError(Sender sender, Exception e) {
        if (sender != currentSender) {
            return;
        }
        currentSender = null;
        if (sender.isRefresh) {
            if (dataAdapter.isEmpty()) {
                loadView.showFail(e);
            } else {
                loadView.tipFail(e);
            }
            onRefreshComplete();
        } else if (loadMoreView != null) {
            loadMoreView.showFail(e);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private static boolean isLastItemVisible(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount == 0 || recyclerView.getAdapter() == null) {
            return false;
        }
        View last = recyclerView.getChildAt(childCount - 1);
        return recyclerView.getChildAdapterPosition(last) >= recyclerView.getAdapter().getItemCount() - 1;
    }

    /**
     * One request's sender: what it delivers after it was cancelled or superseded is dropped.
     */
    private class Sender implements ResponseSender<DATA> {
        final boolean isRefresh;
        RequestHandle handle;

        Sender(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void sendData(final DATA data) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onData(Sender.this, data);
                }
            });
        }

        @Override
        public void sendError(final Exception exception) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onError(Sender.this, exception);
                }
            });
        }
    }

    /**
     * Shows the app's adapter with the load-more footer as its last item.
     */
    private static class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ILoadViewFactory.FootViewAdder {
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private final RecyclerView recyclerView;
        private final RecyclerView.Adapter adapter;
        private View footView;

        FooterAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
            this.recyclerView = recyclerView;
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public View addFootView(int layoutId) {
            return addFootView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, recyclerView, false));
        }

        @Override
        public View addFootView(View view) {
            boolean had = footView != null;
            footView = view;
            if (had) {
                notifyItemChanged(adapter.getItemCount());
            } else {
                notifyItemInserted(adapter.getItemCount());
            }
            return view;
        }

        @Override
        public View getContentView() {
            return recyclerView;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (footView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == adapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position);
        }

        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The footer moves into whichever footer holder is bound, so it is never in two.
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holderView) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            ViewGroup holderView = (ViewGroup) holder.itemView;
            if (footView.getParent() != holderView) {
                if (footView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footView.getParent()).removeView(footView);
                }
                holderView.addView(footView);
            }
        }
    }
}
