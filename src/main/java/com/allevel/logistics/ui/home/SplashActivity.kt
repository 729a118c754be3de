/*
 * Picks the first screen after launch: after a one-second delay it reads the saved autoLogin flag
 * and businessType, then starts either LoginActivity or a business-specific main screen and
 * finishes. Business types 2 to 4 restore a stored UserInfo object and register it on App before
 * navigating. Type 1 loads the resource list first and lets that request start MainActivity and
 * finish. Back presses are ignored while this screen is shown.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import android.widget.TextView
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.ResourceInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.refinedOil.activity.user.BindMobileActivity
import com.allevel.logistics.refinedOil.bean.UserInfo
import com.allevel.logistics.ui.login.LoginActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.SessionManager
import com.allevel.logistics.oilDeposit.util.CommonUtil
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity2() {
    var progressBar : ProgressBar? = null
    var statusText : TextView? = null
    // ProgressHandler is an inner class, so it reaches progressBar and statusText through this
    // activity.
    private val handler = ProgressHandler()
    override fun getTitleRes(): Int {
        return 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        // Shows element 1 of the version info from CommonUtils.getVersionInfo, prefixed with "V ".
        tvVersion.text="V ${CommonUtils.getVersionInfo(this)?.get(1)}"
    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        checkLoginAndNavigate()
    }






    private fun checkLoginAndNavigate() {
        // Handler() binds to the calling thread's Looper, so the block runs on that thread about
        // 1000 ms later.
        Handler().postDelayed({
            val autoLogin = PrefsUtils.from(App.instance).get("autoLogin")
            // A missing preference or a stored false sends the user to login with autoLogin set to
            // false.
            if (autoLogin == null || !(autoLogin as Boolean)) {
                startActivity(Intent(this, LoginActivity::class.java).putExtra("autoLogin", false))
            } else {
                // Each branch matches an Int value; null or any value other than 1 to 4 falls
                // through to login.
                when(PrefsUtils.from(App.instance).get("businessType")){
                    1 -> {//石化业务
                        loadResources()
                        handleToken(SessionManager.token)
                        // loadResources() finishes this activity once the resources are loaded
                        return@postDelayed
                    }
                    2 -> {//成品油
                        // The primary file wins; the backup file is used only when reading the
                        // primary one returns null.
                        var user = CommonUtil.readObjectFile<UserInfo>(this,  com.allevel.logistics.refinedOil.base.AppConstants.userKey)
                        val backupUser = CommonUtil.readObjectFile<UserInfo>(this,  com.allevel.logistics.refinedOil.base.AppConstants.backupKey)
                        if(user==null){
                            user = backupUser
                        }
                        if(user!=null){
                            handleToken(user.token)
                            App.getInstance().setUserInfo(user)
                            // A null hasMobile counts as false, so such a user goes to
                            // BindMobileActivity.
                            if (user.hasMobile != null && user.hasMobile!!) {
                                startActivity(Intent(this, com.allevel.logistics.refinedOil.activity.MainActivity::class.java))
                            } else {
                                startActivity(Intent(this, BindMobileActivity::class.java))
                            }
                        }else{
                            startActivity(Intent(this, LoginActivity::class.java).putExtra("autoLogin", false))

                        }
                    }
                    3 -> {
                        var user = CommonUtil.readObjectFile<com.allevel.logistics.oilDeposit.bean.UserInfo>(this, com.allevel.logistics.oilDeposit.base.AppConstants.userKey)
                        if(user!=null){
                            handleToken(user.token)
                            App.getInstance().setOilDepositUserInfo(user)
                            startActivity(Intent(this, com.allevel.logistics.oilDeposit.activity.MainActivity::class.java))
                        }else{
                            startActivity(Intent(this, LoginActivity::class.java).putExtra("autoLogin", false))

                        }
                    }
                    4 -> {
                        var user = CommonUtil.readObjectFile<com.allevel.logistics.jsSales.bean.UserInfo>(this, com.allevel.logistics.jsSales.base.AppConfig.userKey)
                        if(user!=null){
                            handleToken(user.token)
                            App.getInstance().setJsSalesUserInfo(user)
                            startActivity(Intent(this, com.allevel.logistics.jsSales.activity.MainActivity::class.java))
                        }else{
                            startActivity(Intent(this, LoginActivity::class.java).putExtra("autoLogin", false))

                        }
                    }
                    else ->startActivity(Intent(this, LoginActivity::class.java).putExtra("autoLogin", false))
                }
            }
            // Reached by types 2 to 4 and by every login path, so the splash leaves the back stack
            // once the next screen is started.
            finish()
        }, 1000)
    }


    private fun handleToken(token: String?) {
    }

    inner class ProgressHandler : Handler(){
        /**
         * Only messages with arg1 equal to 123 are handled; msg.what becomes the progress value
         * and the percentage text. Both views are force-unwrapped, so they must be set before such
         * a message arrives.
         */
        override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
            when(msg!!.arg1){
                123->{
                    progressBar!!.progress=msg.what
                    statusText!!.text="${msg.what}%"
                }
            }
        }
    }


    // Left empty so the back key cannot close the splash before navigation happens.
    override fun onBackPressed() {

    }

    // Both outcomes start MainActivity and finish this activity; only the success path saves the
    // resources through RegistrationManager, so a failed request leaves them unsaved.
    private fun loadResources(){
        UserApiClient.holder.api.getResourceList()
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<List<ResourceInfo>>() {
                    override fun onSuccess(resources: List<ResourceInfo>?) {
                        RegistrationManager.saveResources(resources)
                        MainActivity.start(this@SplashActivity)
                        finish()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        MainActivity.start(this@SplashActivity)
                        finish()
                    }
                })
    }

}
