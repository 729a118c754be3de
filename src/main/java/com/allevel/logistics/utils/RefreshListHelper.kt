/*
 * Wires a RecyclerView and a SwipeRefreshLayout into a paged list backed by a BaseQuickAdapter.
 * Pull-to-refresh and reset set page to 1, load-more increments it, and each asks the listener to
 * fetch through onLoadMore. The caller reads page, hands the results to setData and then calls
 * finishLoading. Item binding and clicks are also forwarded to the listener.
 */
package com.allevel.logistics.utils

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.base.AppConstants

/**
 * @description 刷新列表功能辅助类
 */
class RefreshListHelper<R> {

    val adapter: BaseQuickAdapter<R, BaseViewHolder>
    private var listener: PageLoadListener<in R>? = null
    private val refreshLayout: SwipeRefreshLayout
    var page = 1
        private set

    constructor(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout, layoutRes: Int) {
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        adapter = object : BaseQuickAdapter<R, BaseViewHolder>(layoutRes) {
            override fun convert(helper: BaseViewHolder, item: R) {
                // The listener is read at bind time, so setListener may come after construction.
                // Until then, rows bind nothing.
                listener?.onItemBind(helper, item)
                // The position is looked up when the row is clicked, not when it is bound.
                helper.itemView.setOnClickListener { v -> listener?.onItemClick(helper.getAdapterPosition(), item) }
            }
        }
        recyclerView.setAdapter(adapter)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(com.allevel.logistics.R.layout.view_empty)
        refreshLayout = swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            page = 1
            listener?.onLoadMore()
        }
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                listener?.onLoadMore()
            }
        }, recyclerView)
    }

    fun setListener(listener: PageLoadListener<in R>) {
        this.listener = listener
    }

    fun setData(list: List<R>?) {
        if (list != null) {
            if (page == 1) {
                adapter.setNewData(list)
            } else {
                adapter.addData(list as Collection<R>?)
                adapter.loadMoreComplete()
            }
            // Load-more stays on only while a full page arrives. A shorter page is treated as the
            // last one.
            adapter.setEnableLoadMore(list.size >= AppConstants.pageSize)
        } else if (page == 1) {
            adapter.setNewData(list)
        }
    }

    fun reset() {
        page = 1
        listener?.onLoadMore()
    }

    fun finishLoading() {
        adapter.loadMoreComplete()
        refreshLayout.setRefreshing(false)
    }

    interface PageLoadListener<E> {
        fun onLoadMore()
        fun onItemBind(helper: BaseViewHolder, item: E)
        fun onItemClick(position: Int, item: E)
    }

}
