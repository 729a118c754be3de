/*
 * Sets up each screen in a fixed order: the layout goes in first, then an optional title bar with
 * a title and back arrow, then a long chain of empty overridable setup hooks, and finally a
 * transparent status bar. Subclasses supply layout and title ids and can switch the title bar off
 * through any of several boolean hooks. A single CompositeDisposable lives as long as the activity
 * and is cleared in onDestroy before the release hooks run. TitleBar finds its views by id in the
 * host activity, so it only works after setContentView.
 */
package com.allevel.logistics.ui.mall.ui.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.utils.Logger
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity2 : AppCompatActivity() {

    // The screens name each hook in one of several ways; each form below falls back to the next,
    // so whichever one a screen overrides is the one used.
    open fun layoutId(): Int = getLayoutId()
    open fun getLayoutId(): Int = getLayoutRes()
    open fun getLayoutRes(): Int = layoutResId
    /**
     * Unless some form in this chain is overridden, the layout id passed to setContentView is 0.
     */
    open val layoutResId: Int get() = 0

    open fun titleRes(): Int = getTitleRes()
    open fun getTitleRes(): Int = getTitleResId()
    /**
     * A title id of 0 means no title; TitleBar.setTitle skips it.
     */
    open fun getTitleResId(): Int = 0

    /**
     * The title bar is built only if the six positive checks are all true and isTitleBarHidden and
     * isFullscreen are both false. For example, overriding isFullscreen to return true is enough
     * to skip it.
     */
    open fun hasTitleBar(): Boolean = usesToolbar() && isShowTitle() && isToolbarEnabled() && showsToolbar() &&
            isTitleBarVisible() && shouldShowTitleBarDefault() && !isTitleBarHidden() && !isFullscreen()
    open fun usesToolbar() = true
    open fun isShowTitle() = true
    open fun isToolbarEnabled() = true
    open fun showsToolbar() = true
    open fun isTitleBarVisible() = true
    open fun shouldShowTitleBarDefault() = true
    open fun isTitleBarHidden() = false
    open fun isFullscreen() = false
    open fun showBackButton() = true
    open fun isBackEnabled() = true
    open fun getHeaderId(): Int = 0
    open fun isSelectable() = false

    // Called in this order by onCreate: extras, views, listeners, first load, receivers, then
    // the after-create hooks.
    protected open fun initExtras() {}
    protected open fun initPresenter() {}
    protected open fun initView() {}
    protected open fun setupViews() {}
    protected open fun initViews() {}
    protected open fun initRecyclerView() {}
    protected open fun setupBackButton() {}
    protected open fun initWebView() {}
    protected open fun initListener() {}
    protected open fun setupListeners() {}
    protected open fun initListeners() {}
    protected open fun bindClicks() {}
    protected open fun initData() {}
    protected open fun loadData() {}
    protected open fun onPrepareData() {}
    protected open fun loadProductDetail() {}
    protected open fun loadAddresses() {}
    protected open fun loadOrder() {}
    protected open fun loadOrderInfo() {}
    protected open fun loadInitialData() {}
    protected open fun registerBroadcast() {}
    protected open fun registerRefreshReceiver() {}
    protected open fun onAfterInit() {}
    protected open fun onPostCreateHook() {}
    protected open fun onRetry() {}
    protected open fun release() {}
    protected open fun clearViewCache() {}

    @Suppress("UNCHECKED_CAST")
    protected open fun <T : View?> findViewCached(id: Int): T? = findViewById<View>(id) as T?

    protected lateinit var titleBar: TitleBar

    @get:JvmName("disposablesValue")
    protected val disposables = CompositeDisposable()

    // The same disposables under the other names the screens use.
    @get:JvmName("compositeDisposableValue")
    protected val compositeDisposable: CompositeDisposable get() = disposables
    protected fun getCompositeDisposable() = disposables
    protected fun getDisposables() = disposables
    protected fun getDisposable() = disposables
    protected fun getLifecycleProvider() = disposables
    protected fun lifecycleProvider() = disposables

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.error("current:" + javaClass.simpleName)
        // The layout must be inflated before TitleBar binds, because TitleBar looks its views up
        // in this content.
        setContentView(layoutId())
        if (hasTitleBar()) {
            // When hasTitleBar is false, titleBar stays uninitialised, and reading it throws
            // UninitializedPropertyAccessException.
            titleBar = TitleBar(this)
            titleBar.bindViews()
            titleBar.setTitle(titleRes())
            // The back arrow is hidden if either showBackButton or isBackEnabled is false; the
            // safe call skips layouts that have no ivBack.
            if (!(showBackButton() && isBackEnabled())) findViewById<View>(R.id.ivBack)?.visibility = View.GONE
        }
        initExtras()
        initPresenter()
        initView()
        setupViews()
        initViews()
        initRecyclerView()
        setupBackButton()
        initWebView()
        initListener()
        setupListeners()
        initListeners()
        bindClicks()
        initData()
        loadData()
        onPrepareData()
        loadProductDetail()
        loadAddresses()
        loadOrder()
        loadOrderInfo()
        loadInitialData()
        registerBroadcast()
        registerRefreshReceiver()
        onAfterInit()
        onPostCreateHook()
        // This runs after every hook, so its window and system UI settings replace any that a hook
        // made.
        setStatusBar()
    }


    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            val decorView = window.decorView
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Content lays out under the status bar, and the stable flag keeps the insets from
            // changing.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and 20 only the translucent-status flag is OR-ed into the window
            // attributes.
            val params = window.attributes
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        // On API 23 and above this assignment overwrites the flags set above rather than adding to
        // them. It keeps LAYOUT_FULLSCREEN, drops LAYOUT_STABLE and adds dark status-bar icons.
        if (Build.VERSION.SDK_INT >= 23) {
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every pending subscription but leaves the container reusable; the
        // subclass cleanup hooks run after it.
        disposables.clear()
        clearViewCache()
        release()
    }


    /**
     * All four view references are nullable, so layouts without some of these ids still bind. Only
     * the back arrow gets a listener, and it forwards to the activity's onBackPressed.
     */
    class TitleBar(private val ctx: AppCompatActivity) {
        private var ivBack: ImageView? = null
        private var tvTitle: TextView? = null
        private var ivRight: ImageView? = null
        private var tvTitleRight: TextView? = null

        fun setTitle(resId: Int) {
            if (resId != 0)
                tvTitle?.setText(resId)
        }

        fun bindViews() {
            ivBack = ctx.findViewById(R.id.ivBack) as ImageView?
            tvTitle = ctx.findViewById(R.id.tvTitle) as TextView?
            tvTitleRight = ctx.findViewById(R.id.tvTitleRight) as TextView?
            ivRight = ctx.findViewById(R.id.ivRight) as ImageView?
            ivBack?.setOnClickListener { ctx.onBackPressed() }
        }
    }

}
