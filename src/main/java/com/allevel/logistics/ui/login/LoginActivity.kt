/*
 * Signs a user in either by account and password or by phone number and SMS code, and offers face
 * login and sign-up as alternatives. Both login paths send a request through
 * RxTransformers.applyLoading. On success they store the tokens in SessionManager, save the
 * returned RegInfo through RegistrationManager, and record autoLogin and businessType in
 * PrefsUtils. They then branch on businessType to the matching module's main screen. Type 1 first
 * fetches a resource list, while types 2 to 4 copy fields into a module-specific user object,
 * clear the session tokens and save that object. The isPwdLogin flag decides which form the shared
 * login button submits.
 */
package com.allevel.logistics.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.bean.ResourceInfo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.LoginApiClient
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.jsSales.bean.JSReqVo
import com.allevel.logistics.refinedOil.activity.user.BindMobileActivity
import com.allevel.logistics.refinedOil.activity.user.FaceDetectActivity
import com.allevel.logistics.refinedOil.util.CommonUtil
import com.allevel.logistics.ui.home.MainActivity
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.SessionManager
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.widget.LoginSeekFragment
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

/**
 * Implements LoginSeekFragment.OnSeek so it can be the callback target of the dialog shown on a
 * failed login; the fields below are state shared by both login flows and that dialog.
 */
class LoginActivity : BaseActivity2(), LoginSeekFragment.OnSeek {
    /**
     * Incremented on every failed password or code login; nothing in this class reads it back or
     * resets it.
     */
    var errorCount = 0
    /**
     * Receives the server's error message with "18001" removed just before LoginSeekFragment is
     * shown, so it holds the text of the most recent such failure.
     */
    var tipMessage: String = ""
    /**
     * True selects the account/password form, false the phone/SMS code form; it starts true, so
     * the login button submits the password form until the toggle is pressed.
     */
    private var isPwdLogin = true
    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // Prefills the account saved by a successful password login; getString may return null
        // when nothing was stored, hence the checks.
        val account = PrefsUtils.getInstance(App.getInstance()).getString("account")
        if (account != null) {
            etPhone.setText(account)
        }
        // Password login removes the "password" key on success, so this fills the field only when
        // some other code has stored one.
        val pwd = PrefsUtils.getInstance(App.getInstance()).getString("password")
        if (pwd != null) {
            et_pwd.setText(pwd)
        }
    }

    override fun getTitleRes(): Int {
        return 0
    }

    override fun initListener() {}
    override fun initData() {
        // Pressing the keyboard's done action on the password field always runs the password
        // login, whichever mode is shown; returning true consumes every editor action, not just
        // done.
        et_pwd.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginByPassword()
            }
            true
        }
        // Dispatches on isPwdLogin, so the same button submits whichever form tvChangeLogin last
        // made visible.
        tvLogin.setOnClickListener {
            if (isPwdLogin) {
                loginByPassword()
            } else {
                loginByCode()
            }
        }

        // Face login first asks for runtime permissions; see startFaceLogin.
        tvFaceLogin.setOnClickListener {
            startFaceLogin()
        }
        tvSignUp.setOnClickListener { startActivity(Intent(this, SignUp1Activity::class.java)) }

        // Flips the mode and swaps which container is visible; the label names the other mode, the
        // one a further tap would switch to.
        tvChangeLogin.setOnClickListener {
            isPwdLogin = !isPwdLogin
            if (isPwdLogin) {
                tvChangeLogin.text = "短信登录"
                ll_login_pwd.visibility = View.VISIBLE
                ll_login_yzm.visibility = View.GONE
            } else {
                tvChangeLogin.text = "账号密码登录"
                ll_login_pwd.visibility = View.GONE
                ll_login_yzm.visibility = View.VISIBLE
            }
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Requests an SMS code for the number in et_phone, the field of the code form, not etPhone
        // used by the password form.
        tvGetCode.setOnClickListener {
            if (et_phone.text.isEmpty()) {
                ToastUtils.instance.showText(getString(R.string.input_phone_plx))
            } else {
                // applyLoading receives disposables and this activity, so the request is tied to
                // the activity's disposables along with a loading indicator.
                UserApiClient.holder.api.sendLoginPin(et_phone.text.toString())
                        .compose(RxTransformers.applyLoading(disposables, this@LoginActivity))
                        .subscribe(object : HttpResultSubscriber<String?>() {
                            override fun onSuccess(s: String?) {
                                ToastUtils.instance.showText("获取验证码成功，请注意查收！")
                                // 60 second countdown before a new code can be requested
                                disposables.add(io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .take(61L)
                                        .subscribe(object : Consumer<Long> {
                                            @Throws(Exception::class)
                                            override fun accept(time: Long) {
                                                tvGetCode.isEnabled = false
                                                // interval starts at 0 with a one-second period and
                                                // take(61) keeps emissions 0 through 60, so the
                                                // label reads "60秒" at time 0, "59秒" one second
                                                // later and "0秒" at time 60; the button stays
                                                // disabled throughout.
                                                tvGetCode.text = (60 - time).toString() + "秒"
                                            }
                                        }, Consumer<Throwable> { }, Action {
                                            // This completion Action runs after the 61st emission
                                            // and re-enables the button so another code can be
                                            // requested; timer errors go to the empty consumer and
                                            // are ignored.
                                            tvGetCode.text = "重新获取"
                                            tvGetCode.isEnabled = true
                                        }))
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(error: Throwable) {}
                        })
            }
        }
    }

    /**
     * 密码登录
     */
    @SuppressLint("CheckResult")
    private fun loginByPassword() {
        // Both fields must be non-empty before any request is sent; each check shows its own toast
        // and returns.
        if (etPhone.text.isEmpty()) {
            ToastUtils.instance.showText("请输入登录账号")
            return
        }
        if (et_pwd.text.isEmpty()) {
            ToastUtils.instance.showText("请输入登录密码")
            return
        }
        // Only account and password are set on the JSReqVo here.
        val params = JSReqVo()
        params.account = etPhone.text.toString()
        params.password = et_pwd.text.toString()

        LoginApiClient.holder.api.login(params)
                .compose(RxTransformers.applyLoading(disposables, this@LoginActivity))
                .subscribe(object : HttpResultSubscriber<RegInfo?>() {
                    public override fun onSuccess(info: RegInfo?) {
                        //判断用户类型
                        //根据业务类型跳转
                        SessionManager.instance.token = info?.token
                        // Tokens are stored in the shared SessionManager before branching;
                        // business types 2, 3 and 4 clear them again below, so they stay set only
                        // for type 1.
                        SessionManager.instance.secondaryToken = info?.mallToken
                        // rememberPwd and phone are set on the returned object before
                        // RegistrationManager saves it; with a null info these safe calls do
                        // nothing and saveRegInfo receives null.
                        info?.rememberPwd = true
                        info?.phone = etPhone.text.toString()
                        RegistrationManager.instance.saveRegInfo(info)

                        // autoLogin is set true on every successful login and set false in the
                        // error handler below.
                        PrefsUtils.getInstance(App.getInstance()).put("autoLogin", true)
                        PrefsUtils.getInstance(App.getInstance()).put("businessType", info?.businessType)
                        PrefsUtils.getInstance(App.getInstance()).put("account", etPhone.text.toString())
                        // The account is kept for prefilling in initView, but any stored password
                        // is deleted.
                        PrefsUtils.getInstance(App.getInstance()).remove("password")

                        // A businessType other than 1 to 4, or a null info, matches no branch: the
                        // session and preferences are still written, but no screen is opened and
                        // this activity stays.
                        when (info?.businessType) {
                            // Type 1 does not navigate yet; loadResources opens the main screen
                            // only after the resource list loads.
                            1 -> loadResources()
                            // Copies the login fields into the refined-oil UserInfo and hands it
                            // to App; the main screen opens and the object is saved with
                            // CommonUtil only when hasMobile is true.
                            2 -> {
                                val userInfo = com.allevel.logistics.refinedOil.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.driverNo = info?.driverNo
                                userInfo.entityName = info?.entityName
                                userInfo.hasMobile = info?.hasMobile
                                userInfo.serviceId = info?.serviceId
                                userInfo.username = info?.username
                                userInfo.identity = info?.identity
                                userInfo.token = info?.token
                                userInfo.hasFaceToken = info?.hasFaceToken
                                userInfo.driverType = info?.driverType
                                // Clearing happens after the copy, so userInfo.token still holds
                                // the token and this module carries its own token rather than the
                                // shared session one.
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                App.getInstance().setUserInfo(userInfo)
                                if (userInfo.hasMobile == true) {
                                    startActivity(Intent(this@LoginActivity, com.allevel.logistics.refinedOil.activity.MainActivity::class.java))
                                    CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.refinedOil.config.Constants.USER_INFO)
                                    finish()
                                } else {
                                    // Without a bound mobile the user goes to BindMobileActivity;
                                    // this activity is not finished and the user info is not saved
                                    // through CommonUtil here.
                                    startActivity(Intent(this@LoginActivity, BindMobileActivity::class.java))
                                }
                            }
                            // Oil-deposit module: same pattern as type 2 but without hasFaceToken,
                            // driverType or a mobile check, so it always opens its main screen and
                            // finishes.
                            3 -> {
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                val userInfo = com.allevel.logistics.oilDeposit.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.driverNo = info?.driverNo
                                userInfo.entityName = info?.entityName
                                userInfo.hasMobile = info?.hasMobile
                                userInfo.serviceId = info?.serviceId
                                userInfo.username = info?.username
                                userInfo.identity = info?.identity
                                userInfo.token = info?.token
                                App.getInstance().setOilDepositUserInfo(userInfo)
                                startActivity(Intent(this@LoginActivity, com.allevel.logistics.oilDeposit.activity.MainActivity::class.java))
                                CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.oilDeposit.config.Constants.USER_INFO)
                                finish()
                            }
                            // The jsSales module carries only account, accountType, realName and
                            // token, then opens its main screen and finishes.
                            4 -> {
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                val userInfo = com.allevel.logistics.jsSales.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.accountType = info?.accountType
                                userInfo.realName = info?.realName
                                userInfo.token = info?.token
                                App.getInstance().setJsSalesUserInfo(userInfo)
                                startActivity(Intent(this@LoginActivity, com.allevel.logistics.jsSales.activity.MainActivity::class.java))
                                CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.jsSales.config.Constants.USER_INFO)
                                finish()
                            }
                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        // Counts every failure, network errors included, not only the ones that
                        // open the dialog.
                        errorCount++
                        if (error.message!!.contains("18001")) {
                            // Only error messages containing "18001" open LoginSeekFragment, with
                            // that marker stripped so tipMessage holds the remaining text; other
                            // errors show nothing from this handler.
                            tipMessage = error.message!!.replace("18001", "")
                            // Uses fragmentManager, the framework fragment manager, with the fixed
                            // tag "tag".
                            LoginSeekFragment().show(fragmentManager, "tag")
                        }
                        // A failed attempt turns autoLogin off even if an earlier login had set
                        // it.
                        PrefsUtils.getInstance(App.getInstance()).put("autoLogin", false)
                    }
                })
    }

    /**
     * 验证码登录
     */
    @SuppressLint("CheckResult")
    private fun loginByCode() {
        // The code form checks its own et_phone and et_code fields, separate from the password
        // form's views.
        if (et_phone.text.isEmpty()) {
            ToastUtils.instance.showText("请输入手机号码")
            return
        }
        if (et_code.text.isEmpty()) {
            ToastUtils.instance.showText("请输入短信验证码")
            return
        }
        // fastLogin takes the phone number and code directly rather than a request object.
        UserApiClient.holder.api.fastLogin(et_phone.text.toString(), et_code.text.toString())
                .compose(RxTransformers.applyLoading(disposables, this@LoginActivity))
                .subscribe(object : HttpResultSubscriber<RegInfo?>() {
                    // Follows the same steps as the password login's success handler, except that
                    // the account is not saved and the password key is not removed from
                    // preferences.
                    public override fun onSuccess(info: RegInfo?) {
                        //判断用户类型
                        //根据业务类型跳转
                        SessionManager.instance.token = info?.token
                        SessionManager.instance.secondaryToken = info?.mallToken
                        info?.rememberPwd = true
                        info?.phone = et_phone.text.toString()
                        RegistrationManager.instance.saveRegInfo(info)

                        PrefsUtils.getInstance(App.getInstance()).put("autoLogin", true)
                        PrefsUtils.getInstance(App.getInstance()).put("businessType", info?.businessType)

                        when (info?.businessType) {
                            1 -> loadResources()
                            2 -> {
                                val userInfo = com.allevel.logistics.refinedOil.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.driverNo = info?.driverNo
                                userInfo.entityName = info?.entityName
                                userInfo.hasMobile = info?.hasMobile
                                userInfo.serviceId = info?.serviceId
                                userInfo.username = info?.username
                                userInfo.identity = info?.identity
                                userInfo.token = info?.token
                                userInfo.hasFaceToken = info?.hasFaceToken
                                userInfo.driverType = info?.driverType
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                App.getInstance().setUserInfo(userInfo)
                                if (userInfo.hasMobile == true) {
                                    startActivity(Intent(this@LoginActivity, com.allevel.logistics.refinedOil.activity.MainActivity::class.java))
                                    CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.refinedOil.config.Constants.USER_INFO)
                                    finish()
                                } else {
                                    startActivity(Intent(this@LoginActivity, BindMobileActivity::class.java))
                                }
                            }
                            3 -> {
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                val userInfo = com.allevel.logistics.oilDeposit.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.driverNo = info?.driverNo
                                userInfo.entityName = info?.entityName
                                userInfo.hasMobile = info?.hasMobile
                                userInfo.serviceId = info?.serviceId
                                userInfo.username = info?.username
                                userInfo.identity = info?.identity
                                userInfo.token = info?.token
                                App.getInstance().setOilDepositUserInfo(userInfo)
                                startActivity(Intent(this@LoginActivity, com.allevel.logistics.oilDeposit.activity.MainActivity::class.java))
                                CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.oilDeposit.config.Constants.USER_INFO)
                                finish()
                            }
                            4 -> {
                                SessionManager.instance.token = null
                                SessionManager.instance.secondaryToken = null
                                val userInfo = com.allevel.logistics.jsSales.bean.UserInfo()
                                userInfo.account = info?.account
                                userInfo.accountType = info?.accountType
                                userInfo.realName = info?.realName
                                userInfo.token = info?.token
                                App.getInstance().setJsSalesUserInfo(userInfo)
                                startActivity(Intent(this@LoginActivity, com.allevel.logistics.jsSales.activity.MainActivity::class.java))
                                CommonUtil.saveObject(this@LoginActivity, userInfo, com.allevel.logistics.jsSales.config.Constants.USER_INFO)
                                finish()
                            }
                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {
                        errorCount++
                        if (error.message!!.contains("18001")) {
                            tipMessage = error.message!!.replace("18001", "")
                            LoginSeekFragment().show(fragmentManager, "tag")
                        }
                        PrefsUtils.getInstance(App.getInstance()).put("autoLogin", false)
                    }
                })
    }

    /**
     * Used only for business type 1: fetches the resource list, saves it with RegistrationManager,
     * then opens the home MainActivity and finishes; the error handler is empty, so on failure the
     * user stays here with the session already stored.
     */
    private fun loadResources() {
        UserApiClient.holder.api.resources
                .compose(RxTransformers.applyLoading(disposables, this@LoginActivity))
                .subscribe(object : HttpResultSubscriber<List<ResourceInfo>?>() {
                    override fun onSuccess(resourceInfos: List<ResourceInfo>?) {
                        ToastUtils.instance.showText("登录成功！")
                        RegistrationManager.instance.saveResources(resourceInfos)
                        MainActivity.start(this@LoginActivity)
                        finish()
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(error: Throwable) {}
                })
    }

    @SuppressLint("CheckResult")
    override fun onSeekPassed() {

    }


    /**
     * Requests camera and storage permissions; only when they are granted does it open
     * FaceDetectActivity and close this screen.
     */
    fun startFaceLogin() {
        val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        // A denial shows the settings dialog only when hasAlwaysDeniedPermission reports a
        // permanently refused permission; an ordinary denial returns to the login screen with no
        // message from this code.
        AndPermission.with(this)
                .runtime()
                .permission(*permissions)
                .onGranted(com.yanzhenjie.permission.Action<List<String>> {
                    startActivity(Intent(this@LoginActivity, FaceDetectActivity::class.java))
                    finish()
                })
                .onDenied(com.yanzhenjie.permission.Action<List<String>> { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(this@LoginActivity, permissions)) {
                        showPermissionDenied(this@LoginActivity, permissions)
                    }
                })
                .start()
    }

    fun showPermissionDenied(context: Context, permissions: List<String>) {
        // Turns the permission names into display labels and joins them one per line into the
        // message_permission_always_failed string.
        val permissionNames: List<String> = Permission.transformText(context, permissions)
        val message: String = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames))
        // Confirming the dialog opens the app's permission settings.
        DialogUtils.showConfirmDialog(this, message, DialogInterface.OnClickListener { _, _ -> openSettingsForPermission() })
    }


    fun openSettingsForPermission() {
        // When the user returns from the settings screen, onComeback calls startFaceLogin again,
        // so permissions are re-checked and the denial dialog can appear again if they are still
        // refused.
        AndPermission.with(this).runtime().setting()
                .onComeback(object : com.yanzhenjie.permission.Setting.Action {
                    override fun onAction() {
                        startFaceLogin()
                    }
                }).start()
    }

}
