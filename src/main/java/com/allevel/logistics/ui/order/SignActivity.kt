/*
 * Collects a handwritten signature on a SignaturePad and returns the saved image's file path to
 * the caller. The clean and confirm buttons follow the pad's state. Confirm requests camera and
 * storage permission, then runs SignatureSaver as a Maybe. The saved path goes to
 * SignatureSavedHandler and any error goes to SignatureErrorHandler. Through
 * RxTransformers.applyDispose, the subscription is tied to disposables.
 */
package com.allevel.logistics.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.signaturepad.views.SignaturePad
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Maybe
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity: BaseActivity2() {

    companion object SignLauncher {
        /**
         * No extras are sent. The caller's request code comes back with the result, for example
         * 106 from PicViewerActivity.
         */
        fun start(ctx: Activity, requestCode: Int) {
            ctx.startActivityForResult(Intent(ctx, SignActivity::class.java), requestCode)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign
    }

    override fun getTitleRes(): Int {
        return R.string.sign
    }

    override fun initData() {
        signaturePad.setOnSignedListener(object : SignaturePad.SignatureStateListener {

            // Both buttons become usable once strokes exist. onClear disables them again, so an
            // empty pad cannot be confirmed or cleared.
            override fun onSigned() {
                tvClean.isEnabled = true
                tvOk.isEnabled = true
            }

            override fun onClear() {
                tvClean.isEnabled = false
                tvOk.isEnabled = false
            }

            override fun onStartSigning() {
                // do nothing
            }
        })

        tvClean.setOnClickListener {
            signaturePad.clear()
        }

        tvOk.setOnClickListener {
            val permission = Manifest.permission.CAMERA
            val permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE
            // The signature is saved once, when both permissions are granted.
            RxPermissions(this).request(permission, permission1).subscribe {
                if (it) {
                    // Maybe.create runs SignatureSaver.subscribe when this chain is subscribed, so
                    // the bitmap is taken at the moment of confirmation.
                    Maybe.create(SignatureSaver(this)).toObservable()
                        .compose(RxTransformers.applyDispose(disposables))
                        .subscribe(SignatureSavedHandler(this), SignatureErrorHandler(this))
                }
            }
        }
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Portrait orientation is requested here too, matching what SignatureSavedHandler does on
        // success.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
