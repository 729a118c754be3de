/*
 * Runs the settings screen: it shows the app version and current cache size, clears the cache,
 * checks the server for a newer app version, opens the password-change flow and logs out. Cache
 * work runs in Observables composed with applyDispose, so their subscriptions join the shared
 * disposables, and a finished clear leads into loadCacheSize to refresh the shown size. Logging
 * out ends the session and starts LoginActivity in a fresh task. ProgressHandler writes progress
 * messages into a progress bar and percentage text, and onDestroy empties its queue.
 */
package com.allevel.logistics.ui.me

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.http.ApiClient2
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.refinedOil.bean.VersionData
import com.allevel.logistics.ui.login.LoginActivity
import com.allevel.logistics.utils.CacheManager
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.SessionManager
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.update.AppUpdateUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity2() {

    companion object Launcher {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SettingsActivity::class.java))
        }
    }

    // Only this class can set it; ProgressHandler reads it with !!, so it must be set before a
    // progress message arrives.
    var cacheSizeView: TextView? = null
        private set

    var progressBar: ProgressBar? = null
        private set

    // The no-argument Handler binds to the looper of the thread that builds the activity, which is
    // the main thread, so handleMessage runs there.
    private val handler = ProgressHandler()

    override fun initView() {

        // The second entry of the version-info array is shown; !! requires getVersionInfo to
        // return non-null.
        tvVersion.text = CommonUtils.getVersionInfo(this)!![1]
    }

    override fun initData() {
        rlCleanCache.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The loading dialog stays up until onCacheCleared dismisses it.
                LoadingDialog.show(this@SettingsActivity)
                clearCache()
            }
        })
        rlCheckUpdate.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                 // Asks the server for the latest version of the app identifier and platform
                 // passed here.
                 ApiClient2.api.checkAppVersion("ltp-driver-default","ANDROID")
                     .compose( RxTransformers.applyLoading(disposables,this@SettingsActivity))
                     .subscribe(object :HttpResultSubscriber<VersionData>(){
                         override fun onSuccess(resp: VersionData?) {
                             val versionName: String = AppUpdateUtils.getVersionName(this@SettingsActivity)
                             // The app counts as up to date when the server gives no version or
                             // its version string equals the installed version name. For example,
                             // 1.2.0 against 1.2.0 shows the toast, while 1.2.1 against 1.2.0
                             // opens the update dialog.
                             if (resp?.appVersion == null || resp.appVersion == versionName) {
                                 ToastUtils.showText("已经更新到最新版本！")
                                 return
                             }
                             // runOnUiThread runs the dialog code at once when already on the main
                             // thread and posts it otherwise.
                             runOnUiThread(Runnable { AppUpdateUtils.showUpdateDialog(this@SettingsActivity, null) })
                         }
                     },UpdateCheckErrorHandler())
            }
        })

        rlChangePwd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ChangePwd1Activity.start(this@SettingsActivity)
            }
        })
        tvLogout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(this@SettingsActivity)
                builder.setTitle("确定退出登录吗？")
                        .setPositiveButton("确定") { _, _ ->
                            SessionManager.logout()
                            val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                            // NEW_TASK combined with CLEAR_TASK finishes every activity in the
                            // task before LoginActivity starts, so Back cannot return to signed-in
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                        }
                        .setNegativeButton("取消", LogoutCancelListener.instance)
                        .create()
                        .show()
            }
        } )
    }

    private fun loadCacheSize() {
        Observable.create(ObservableOnSubscribe<String> {
            // The cache size comes as a String and is shown unchanged in tvCacheSize.
            it.onNext(CacheManager.getCacheSize(this))
            it.onComplete()
        }).compose(RxTransformers.applyDispose(disposables))
            .subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    showCacheSize(t)
                }

                fun showCacheSize(it: String) {
                    tvCacheSize.text = it
                }
            })

    }

    private fun clearCache() {
        Observable.create(ObservableOnSubscribe<String> {
            // Nothing is emitted until clearCache returns; the emitted value only signals
            // completion, and onCacheCleared ignores it.
            CacheManager.clearCache(this)
            it.onNext("")
            it.onComplete()
        }).compose(RxTransformers.applyDispose(disposables))
            .subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    onCacheCleared(t)
                }

                fun onCacheCleared(it: String) {
                    ToastUtils.showText("清除缓存成功！")
                    // Closes the dialog opened by the click, then loadCacheSize shows the size
                    // after clearing.
                    LoadingDialog.dismissAll()
                    loadCacheSize()
                }
            })
    }




    override fun initListener() {
        // The cache size is shown as soon as the screen opens.
        loadCacheSize()
    }

    override fun getTitleRes(): Int {
        return R.string.settings
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_settings
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued messages, so none reaches the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    // Declared as an inner class so it can reach progressBar and cacheSizeView, both of which it
    // dereferences with !!.
    inner class ProgressHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // arg1 == 123 marks a progress update; what carries the percentage
            if (msg!!.arg1 == 123) {
                // For example, a message with what = 45 sets the bar to 45 and the text to 45%.
                val progress = msg.what
                progressBar!!.progress = progress
                cacheSizeView!!.text = "$progress%"
            }
        }
    }

}
