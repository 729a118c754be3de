/*
 * Shows one picture loaded from a URL and, unless the sub-order status is 40, lets the user
 * replace it. start passes the URL and status and opens the screen for a result. Tapping
 * changePhoto asks for camera and storage permissions, then opens Matisse to pick or shoot one
 * JPEG or PNG. onActivityResult shows that image and, for a status other than 40, returns its path
 * list and finishes.
 */
package com.allevel.logistics.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.utils.GifSizeFilter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_pic_viewer.*

class GasPicViewerActivity : BaseActivity2() {

    // Kept from the intent so onActivityResult applies the same status-40 check as initView. A
    // missing extra reads as 0.
    private var subOrderStatus : Int? = null

    override fun getLayoutRes() = R.layout.activity_pic_viewer

    override fun getTitleRes() = R.string.view_pic

    override fun initData() {

    }

    override fun initView() {
        val url = intent.getStringExtra("url")
        subOrderStatus = intent.getIntExtra("subOrderStatus",0)
        // For status 40 the button keeps its layout visibility, but the click listener below is
        // attached in either case.
        if (subOrderStatus != 40) {
            changePhoto.visibility = View.VISIBLE
        }
        changePhoto.setOnClickListener {
            // request camera and storage permissions before opening the picker
            RxPermissions(this).request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // The picker allows a single selection, with camera capture through
                            // the app's file provider, and its result comes back under request
                            // code 123.
                            Matisse.from(this)
                                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                    .countable(false)
                                    .maxSelectable(1)
                                    .capture(true)
                                    .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                                    .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(GlideEngine())
                                    .forResult(123)
                        }
                    }
        }
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode is checked, not the request code. A cancelled pick returns before super
        // is called and leaves the shown picture as it was.
        if (resultCode != Activity.RESULT_OK) return
        super.onActivityResult(requestCode, resultCode, data)
        val mSelected = Matisse.obtainPathResult(data)
        // Only the first path is used, which matches maxSelectable(1).
        Glide.with(this).load(mSelected[0]).into(photoView)
        if (subOrderStatus != 40) {
            Thread.sleep(500)
            val intent = Intent()
            intent.putStringArrayListExtra("extra_result_selection_path", mSelected as ArrayList<String>)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initListener() {

    }

    companion object {
        /**
         * requestCode is handed straight to startActivityForResult, so the caller receives the
         * picked path in its own onActivityResult under that code.
         */
        fun start(ctx: Activity, url: String, subOrderStatus: Int, requestCode: Int) {
            val intent = Intent(ctx, GasPicViewerActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("subOrderStatus", subOrderStatus)
            ctx.startActivityForResult(intent, requestCode)
        }
    }
}
