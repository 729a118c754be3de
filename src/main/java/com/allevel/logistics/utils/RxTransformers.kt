/*
 * Provides RxJava transformers that subscribe upstream on the io scheduler and deliver results on
 * Android's main thread. On subscription they add the Disposable to an optional
 * CompositeDisposable, so its owner can cancel the work. LoadingTransformer also shows a
 * LoadingDialog, and SwipeRefreshTransformer also drives a refresh spinner. The factory functions
 * only construct these, and bindLoading and doLoading behave the same as applyLoading. Because
 * doOnSubscribe comes after subscribeOn, its callback runs on the thread that calls subscribe, so
 * the loading and refresh variants must be subscribed from the main thread.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import com.allevel.logistics.bean.HttpResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * @description RxJava各种异步、订阅、绑定操作封装辅助类
 */
object RxTransformers {
    /**
     * When disposable is null, the new Disposable is not handed anywhere.
     */
    fun <T> applyDispose(disposable: CompositeDisposable?): DisposeTransformer<T> {
        // The result works with compose on either an Observable or a Maybe.
        return DisposeTransformer(disposable)
    }

    fun <T> applyLoading(disposable: CompositeDisposable?, vararg ctx: Context): ObservableTransformer<HttpResult<T>, HttpResult<T>> {
        // The vararg arrives as an array, and only its first element is used.
        return LoadingTransformer(disposable, ctx)
    }

    /**
     * This function and doLoading spread their contexts back into applyLoading and add nothing
     * else.
     */
    fun <T> bindLoading(disposable: CompositeDisposable?, vararg ctx: Context): ObservableTransformer<HttpResult<T>, HttpResult<T>> = applyLoading(disposable, *ctx)

    fun <T> doLoading(disposable: CompositeDisposable?, vararg ctx: Context): ObservableTransformer<HttpResult<T>, HttpResult<T>> = applyLoading(disposable, *ctx)

    fun <T> applyRefresh(disposable: CompositeDisposable?, layout: SwipeRefreshLayout?): ObservableTransformer<HttpResult<T>, HttpResult<T>> {
        return SwipeRefreshTransformer(disposable, layout)
    }

    /**
     * contexts is fixed when the transformer is built, so every subscription through it shows the
     * dialog on that same context.
     */
    class LoadingTransformer<T> internal constructor(private val disposable: CompositeDisposable?, private val contexts: Array<out Context>) : ObservableTransformer<HttpResult<T>, HttpResult<T>> {

        override fun apply(observable: Observable<HttpResult<T>>): ObservableSource<HttpResult<T>> {
            return transformObservable(observable)
        }

        fun transformObservable(tObservable: Observable<HttpResult<T>>): Observable<HttpResult<T>> {
            return tObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        // Runs for each Disposable received. It hands it to the given CompositeDisposable, if any,
                        // then shows a dialog tracked by LoadingDialog, so
                        // LoadingDialog.dismissAll closes it.
                        override fun accept(disposable: Disposable) {
                            // A resubscribe, for example from a downstream retry, adds another
                            // Disposable and shows another tracked dialog.
                            this@LoadingTransformer.disposable?.add(disposable)
                            // If no context was passed, the Disposable is still added but no
                            // dialog appears.
                            if (contexts.size > 0) {
                                LoadingDialog.show(contexts[0])
                            }
                        }
                    })
        }
    }

    /**
     * With a null layout, every refresh call does nothing, leaving only the CompositeDisposable hand-off.
     */
    class SwipeRefreshTransformer<T> internal constructor(private val disposable: CompositeDisposable?, private val layout: SwipeRefreshLayout?) : ObservableTransformer<HttpResult<T>, HttpResult<T>> {

        override fun apply(observable: Observable<HttpResult<T>>): ObservableSource<HttpResult<T>> {
            return transformObservable(observable)
        }

        /**
         * Every subscription, including a resubscribe from a downstream retry, turns the spinner
         * on again.
         */
        fun transformObservable(tObservable: Observable<HttpResult<T>>): Observable<HttpResult<T>> {
            return tObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(disposable: Disposable) {
                            this@SwipeRefreshTransformer.disposable?.add(disposable)
                            // Turns the refresh spinner on for each new Disposable. Both the Throwable
                            // consumer and the Action below turn it off again.
                            layout?.setRefreshing(true)
                        }
                    })
                    .doOnError(object : Consumer<Throwable> {
                        // doOnError and doOnComplete sit after observeOn, so they run on the main
                        // thread, where the spinner can be touched.
                        override fun accept(it: Throwable) {
                            layout?.setRefreshing(false)
                        }
                    })
                    .doOnComplete(object : Action {
                        @Throws(Exception::class)
                        override fun run() {
                            layout?.setRefreshing(false)
                        }
                    })
        }
    }

    /**
     * Adds no UI effect, only the CompositeDisposable hand-off on top of the shared chain steps.
     */
    class DisposeTransformer<T> internal constructor(private val disposable: CompositeDisposable?) : ObservableTransformer<T, T>, MaybeTransformer<T, T> {

        // The same steps for a Maybe.
        override fun apply(upstream: Maybe<T>): MaybeSource<T> {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable?.add(it) }
        }

        override fun apply(observable: Observable<T>): ObservableSource<T> {
            return transformObservable(observable)
        }

        /**
         * transformObservable can also be called directly to get an Observable rather than an
         * ObservableSource.
         */
        fun transformObservable(tObservable: Observable<T>): Observable<T> {
            return tObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(disposable: Disposable) {
                            this@DisposeTransformer.disposable?.add(disposable)
                        }
                    })
        }
    }

}
