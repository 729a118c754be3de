package com.allevel.logistics.utils

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import com.allevel.logistics.bean.HttpResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.a_2
import io.reactivex.disposables.b_2
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.h
import io.reactivex.k
import io.reactivex.l

/**
 * @description RxJava各种异步、订阅、绑定操作封装辅助类
 */
object RxTransformers {
    /**
     * When disposable is null, the new b_2 is not handed anywhere.
     */
    fun <T> applyDispose(disposable: a_2?): l<T, T> {
        return DisposeTransformer(disposable)
    }

    /**
     * Only the first context is used, and with none, no dialog appears.
     */
    fun <T> applyLoading(disposable: a_2?, vararg ctx: Context): l<HttpResult<T>, HttpResult<T>> {
        return LoadingTransformer(disposable, ctx)
    }

    fun <T> applyRefresh(disposable: a_2?, layout: SwipeRefreshLayout?): l<HttpResult<T>, HttpResult<T>> {
        return SwipeRefreshTransformer(disposable, layout)
    }

    class LoadingTransformer<T> internal constructor(private val disposable: a_2?, private val contexts: Array<out Context>) : l<HttpResult<T>, HttpResult<T>> {

        override fun a(observable: h<HttpResult<T>>): k<HttpResult<T>> {
            // The cast assumes the returned h is also a k; otherwise it fails with
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return transformObservable(observable) as k<HttpResult<T>>
        }

        fun transformObservable(tObservable: h<HttpResult<T>>): h<HttpResult<T>> {
            return tObservable.b(io.reactivex.c.a_2.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(object : Consumer<b_2> {
                        // Runs for each b_2 received. It hands the b_2 to the given a_2, if any,
                        // then shows a dialog tracked by LoadingDialog, so
                        // LoadingDialog.dismissAll closes it.
                        override fun accept(disposable: b_2) {
                            this@LoadingTransformer.disposable?.a(disposable)
                            if (contexts.size > 0) {
                                LoadingDialog.show(contexts[0])
                            }
                        }
                    })
        }
    }

    /**
     * With a null layout, every refresh call does nothing, leaving only the a_2 hand-off.
     */
    class SwipeRefreshTransformer<T> internal constructor(private val disposable: a_2?, private val layout: SwipeRefreshLayout?) : l<HttpResult<T>, HttpResult<T>> {

        override fun a(observable: h<HttpResult<T>>): k<HttpResult<T>> {
            @Suppress("UNCHECKED_CAST")
            return transformObservable(observable) as k<HttpResult<T>>
        }

        fun transformObservable(tObservable: h<HttpResult<T>>): h<HttpResult<T>> {
            return tObservable.b(io.reactivex.c.a_2.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(object : Consumer<b_2> {
                        override fun accept(disposable: b_2) {
                            this@SwipeRefreshTransformer.disposable?.a(disposable)
                            // Turns the refresh spinner on for each new b_2. Both the Throwable
                            // consumer and the Action below turn it off again.
                            layout?.setRefreshing(true)
                        }
                    })
                    .a(object : Consumer<Throwable> {
                        override fun accept(it: Throwable) {
                            layout?.setRefreshing(false)
                        }
                    })
                    .a(object : Action {
                        @Throws(Exception::class)
                        override fun run() {
                            layout?.setRefreshing(false)
                        }
                    })
        }
    }

    /**
     * Adds no UI effect, only the a_2 hand-off on top of the shared chain steps.
     */
    class DisposeTransformer<T> internal constructor(private val disposable: a_2?) : l<T, T> {

        override fun a(observable: h<T>): k<T> {
            @Suppress("UNCHECKED_CAST")
            return transformObservable(observable) as k<T>
        }

        fun transformObservable(tObservable: h<T>): h<T> {
            return tObservable.b(io.reactivex.c.a_2.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(object : Consumer<b_2> {
                        override fun accept(disposable: b_2) {
                            this@DisposeTransformer.disposable?.a(disposable)
                        }
                    })
        }
    }

}
