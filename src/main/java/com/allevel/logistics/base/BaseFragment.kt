/*
 * Gives fragments a fixed lifecycle order: the layout is inflated without attaching to the
 * container, initView and initListener run once the view exists, and initData runs later in
 * onActivityCreated. Subscriptions in the shared CompositeDisposable are cleared only in
 * onDestroy, not when the view is destroyed.
 */
package com.allevel.logistics.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevel.logistics.utils.Logger
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    @JvmField
    protected val disposables = CompositeDisposable()
    protected fun getDisposables() = disposables

    /** The support library's Fragment has no requireView(): the fragments of ui/order and ui/mall call it. */
    fun requireView(): View = view!!

    abstract fun getLayoutRes(): Int
    abstract fun initView(view: View)
    abstract fun initData()
    abstract fun initListener()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.error("current:" + this.javaClass.simpleName)
        initView(view)
        initListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the views set up in initView and the listeners are already
        // in place when data loading starts.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
