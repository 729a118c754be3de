/*
 * Gives screens a shared startup sequence: onCreate sets the layout, binds the title bar from
 * fixed view ids, then calls initView, initData and initListener in that order before tinting the
 * status bar. The nested TitleBar looks up its views once in bindViews, so its other methods do
 * nothing until that call has run. Subscriptions added to the shared CompositeDisposable are
 * cleared in onDestroy, and findViewCached remembers view lookups for the activity's lifetime.
 */
package com.allevel.logistics.base

import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.utils.Logger
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity2 : AppCompatActivity() {
    /**
     * clear() in onDestroy disposes every subscription added here while leaving the container
     * itself usable.
     */
    private val disposables2 = CompositeDisposable()
    /**
     * Exposes the single instance created with this activity. Subclasses cannot swap it. The
     * functions and activityContext below hand out the same instance under the names the
     * screens use.
     */
    protected val disposables @JvmName("disposables") get() = disposables2
    protected fun getDisposables() = disposables2
    protected fun lifecycleProvider() = disposables2
    protected fun compositeDisposable() = disposables2
    protected val activityContext get() = disposables2
    //标题资源id
    abstract fun getTitleRes(): Int
    /**
     * Inflated first in onCreate; title bar methods silently do nothing for any of ivBack, tvTitle
     * or ivRight that this layout lacks.
     */
    abstract fun getLayoutRes(): Int
    //初始化视图
    protected abstract fun initView()
    //初始化数据
    protected abstract fun initData()
    //初始化监听
    protected abstract fun initListener()

    protected lateinit var titleBar: TitleBar

    protected open val statusBarColorRes: Int get() = R.color.c049DFB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.error("current:" + this.javaClass.simpleName)
        setContentView(getLayoutRes())
        titleBar = TitleBar(this)
        titleBar.bindViews()
        // A title resource of 0 leaves the layout's own title text unchanged.
        titleBar.setTitle(getTitleRes())

        // The init hooks run after the title bar is bound, so they may call titleBar methods such
        // as setTitle(String) or showRight.
        initView()
        initData()
        initListener()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Read after the init hooks, so an override of statusBarColorRes can depend on state
            // they set.
            window.statusBarColor = resources.getColor(statusBarColorRes)
        }
    }

    class TitleBar(private val ctx: AppCompatActivity) {
        private var backButton: ImageView? = null
        private var titleView: TextView? = null
        private var rightButton: ImageView? = null
        fun setTitle(@StringRes titleRes: Int) {
            if (titleRes != 0) titleView?.setText(titleRes)
        }

        fun setTitle(title: String?) {
            titleView?.text = title
        }

        fun hideBack() {
            backButton?.visibility = View.GONE
        }

        fun showRight() {
            rightButton?.visibility = View.VISIBLE
        }

        fun setRightClickListener(listener: View.OnClickListener?) {
            rightButton?.setOnClickListener(listener)
        }

        fun bindViews() {
            backButton = ctx.findViewById(R.id.ivBack)
            titleView = ctx.findViewById(R.id.tvTitle)
            rightButton = ctx.findViewById(R.id.ivRight)
            backButton?.setOnClickListener { ctx.finish() }
        }
    }

    /**
     * Keyed by view id; entries stay for the activity's lifetime.
     */
    private val viewCache = HashMap<Int, View>()

    // Looks each id up once; ids missing from the layout are looked up again on every call.
    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findViewCached(viewId: Int): T {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) viewCache[viewId] = view
        }
        return view as T
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables2.clear()
    }
}
