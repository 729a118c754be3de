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

    abstract fun layoutId(): Int

    abstract fun hasTitleBar(): Boolean

    abstract fun titleRes(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    protected abstract fun initData()

    protected lateinit var titleBar: TitleBar

    protected val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.error("current:" + javaClass.simpleName)
        setContentView(layoutId())
        // titleBar is only assigned when this returns true, so subclasses that return false must
        // not touch it or it throws UninitializedPropertyAccessException.
        if (hasTitleBar()) {
            // Must follow setContentView, since bindViews looks the views up in that layout.
            titleBar = TitleBar(this)
            titleBar.bindViews()
            titleBar.setTitle(titleRes())
        }
        initView()
        initData()
        initListener()
        setStatusBar()
    }


    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            val decorView = window.decorView
            // statusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            val params = window.attributes
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        if (Build.VERSION.SDK_INT >= 23) {
            val window = window
            val decorView = window.decorView
            // On API 23+ this assignment replaces the flags set above, leaving only dark status
            // bar icons and the full-screen layout.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }


    class TitleBar(private val ctx: AppCompatActivity) {
        private var ivBack: ImageView? = null
        private var tvTitle: TextView? = null
        private var ivRight: ImageView? = null
        private var tvTitleRight: TextView? = null

        fun setTitle(resId: Int) {
            // Zero is never a valid resource id, so it means keep the layout's title.
            if (resId != 0)
                tvTitle?.setText(resId)
        }

        fun bindViews() {
            // Nullable casts let layouts omit any of these views; missing ones stay null.
            ivBack = ctx.findViewById(R.id.ivBack) as ImageView?
            tvTitle = ctx.findViewById(R.id.tvTitle) as TextView?
            tvTitleRight = ctx.findViewById(R.id.tvTitleRight) as TextView?
            ivRight = ctx.findViewById(R.id.ivRight) as ImageView?
            ivBack?.setOnClickListener { ctx.onBackPressed() }
        }
    }

}
