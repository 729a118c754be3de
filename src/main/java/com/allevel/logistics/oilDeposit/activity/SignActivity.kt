/*
 * Screen where the user draws a signature and gets back the path of a saved image. The header's
 * right text clears the pad. Both that text and tvOk are enabled only after the pad reports a
 * signature and are disabled again when it reports a clear. Tapping tvOk asks for storage write
 * permission. Once granted, SignatureSaver saves the pad's bitmap inside an Observable, sending
 * the path to SignaturePathConsumer and any failure to SignatureErrorConsumer. The disposables
 * container is passed to that stream through RxTransformers.applyDispose.
 */
package com.allevel.logistics.oilDeposit.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.R
import com.allevel.logistics.oilDeposit.base.BaseActivity2
import com.allevel.logistics.oilDeposit.util.HeadUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.signaturepad.views.SignaturePad
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable

class SignActivity : BaseActivity2() {
    //声明一个Dispose容器
    protected val disposables = CompositeDisposable()
    override fun initView() {
        setContentView(R.layout.oactivity_sign)
        setStatusBarDark(true)
        HeadUtils.initHeadLeftBack(this)
        HeadUtils.showHeadCenterText(this, "签字确认")
        findViewById<TextView>(R.id.head_right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.head_right_text).text = "重写"
        findViewById<TextView>(R.id.head_right_text).textSize = 16f
        findViewById<TextView>(R.id.head_right_text).setTextColor(Color.parseColor("#005AFF"))
        findViewById<TextView>(R.id.head_right_text).setOnClickListener {
            // The header action only clears the pad; its enabled state is set by the listener
            // registered in initListener.
            findViewById<SignaturePad>(R.id.signaturePad).clear()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initListener() {
        findViewById<SignaturePad>(R.id.signaturePad).setOnSignedListener(object : SignaturePad.SignatureStateListener {
            override fun onStartSigning() { }
            override fun onSigned() {
                findViewById<TextView>(R.id.head_right_text).isEnabled = true
                findViewById<TextView>(R.id.tvOk).isEnabled = true
            }

            override fun onClear() {
                findViewById<TextView>(R.id.head_right_text).isEnabled = false
                findViewById<TextView>(R.id.tvOk).isEnabled = false
            }
        })
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            RxPermissions(this)
                    .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe {
                        // requestEach emits one result per requested permission; a denial leaves
                        // the screen unchanged and nothing is saved.
                        if (it.granted) {
                            Observable.create(SignatureSaver(this))
                                    .compose(RxTransformers.applyDispose(disposables))
                                    .subscribe(SignaturePathConsumer(this), SignatureErrorConsumer(this))
                        }
                    }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        super.onBackPressed()
        // Orientation is set back to portrait after leaving, as SignaturePathConsumer also does
        // after a successful save.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun afterInit() {

    }

    companion object
}
