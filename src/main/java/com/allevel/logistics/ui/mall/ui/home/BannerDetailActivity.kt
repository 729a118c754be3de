package com.allevel.logistics.ui.mall.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.allevel.logistics.R
import com.allevel.logistics.http.ServerSetting
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2

class BannerDetailActivity : BaseActivity2() {
    override fun getLayoutId() = R.layout.m_activity_banner_detail

    override fun isTitleBarHidden(): Boolean {
        return false
    }

    override fun getTitleResId(): Int {
        return  R.string.app_name
    }
    override fun onResume() {
        super.onResume()
    }

    override fun initListeners() {

    }

    override fun initWebView() {
        // Loads the address passed under the "url" intent extra, so callers must put the page
        // address there before starting this screen. The page comes from the one server setting (ServerSetting).
        val url = intent.getStringExtra("url")
        findViewById<WebView>(R.id.webView).loadUrl(ServerSetting.rewrite(url))
    }

    @SuppressLint("CheckResult")
    override fun initData() {

    }

    companion object {
        fun start(ctx: Context, url: String) {
            ctx.startActivity(Intent(ctx, BannerDetailActivity::class.java).putExtra("url", url))
        }
    }

}
