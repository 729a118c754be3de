/*
 * Shows one image from a URL with Glide and, for sub-order status 5 or 6, lets the user replace it
 * and returns the new path to the caller. The launcher writes the url, subOrderStatus and
 * requestCode extras, and initView reads them back with 0 as the default. A request code of 106
 * sends the user to SignActivity. A code of 112 or 113 opens Matisse to pick or capture one photo.
 * onActivityResult then forwards the outcome and finishes.
 */
package com.allevel.logistics.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.utils.GifSizeFilter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_pic_viewer.*

class PicViewerActivity : BaseActivity2() {

    companion object launcher {
        /**
         * Example: status 5 with forResult passes 5 and the request code, and starts for result
         * with that code. Status 5 without forResult sends status 0, so the change button stays
         * hidden. Status 3 is passed unchanged, with no request code.
         */
        fun start(ctx: Activity, forResult: Boolean, url: String, subOrderStatus: Int, requestCode: Int) {
            if (subOrderStatus == 5 || subOrderStatus == 6) {
                if (forResult) {
                    ctx.startActivityForResult(
                        Intent(ctx, PicViewerActivity::class.java)
                            .putExtra("url", url)
                            .putExtra("subOrderStatus", subOrderStatus)
                            .putExtra("requestCode", requestCode), requestCode)
                } else {
                    ctx.startActivity(
                        Intent(ctx, PicViewerActivity::class.java)
                            .putExtra("url", url)
                            .putExtra("subOrderStatus", 0))
                }
            } else {
                ctx.startActivity(
                    Intent(ctx, PicViewerActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("subOrderStatus", subOrderStatus))
            }
        }

        /**
         * Sends no status or request code, so both read as 0 and the change button is not shown.
         */
        fun start(ctx: Activity, url: String) {
            ctx.startActivity(
                Intent(ctx, PicViewerActivity::class.java)
                    .putExtra("url", url))
        }
    }

    private var subOrderStatus: Int? = null
    private var requestCode: Int? = null

    // The click listener reads the stored code through this method; inside onActivityResult the
    // parameter named requestCode hides the field.
    fun currentRequestCode(): Int? {
        return requestCode
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pic_viewer
    }

    override fun initView() {
        val extra = intent.getStringExtra("url")
        subOrderStatus = intent.getIntExtra("subOrderStatus", 0)
        requestCode = intent.getIntExtra("requestCode", 0)

        // Only 5 and 6 make the button visible; for any other value it keeps its layout
        // visibility.
        if (subOrderStatus == 5) {
            changePhoto.visibility = View.VISIBLE
        } else if (subOrderStatus == 6) {
            changePhoto.visibility = View.VISIBLE
        }


        changePhoto.setOnClickListener {
            // Starts SignActivity with the same code 106, which onActivityResult matches to
            // forward the signature path.
            if (currentRequestCode() == 106) {
                SignActivity.start(this@PicViewerActivity, 106)
            } else if (currentRequestCode() == 112 || currentRequestCode() == 113) {
                val rxPermissions = RxPermissions(this@PicViewerActivity)
                // RxPermissions emits one boolean that is true only when both permissions are
                // granted.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // Limits the picker to one JPEG or PNG, allows camera capture through
                            // the given FileProvider authority, and delivers the result under
                            // request code 123.
                            Matisse.from(this@PicViewerActivity)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(false)
                                .maxSelectable(1)
                                .capture(true)
                                .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider")) // 设置 FileProvider 的 authorities.
                                .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .forResult(123)
                        }
                    }
            }
        }

        Glide.with(this)
            .load(extra)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(photoView)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result is ignored, and the current image stays.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The path arrives under SignActivity's "path" extra and is passed back under the same
        // key.
        if (requestCode == 106) {
            var path = data?.getStringExtra("path")
            Thread.sleep(500)
            val result = Intent()
            result.putExtra("path", path)
            setResult(Activity.RESULT_OK, result)
            finish()
        } else {
            // Every code other than 106, including Matisse's 123, is read as a Matisse selection.
            super.onActivityResult(requestCode, resultCode, data)
            var mSelected = Matisse.obtainPathResult(data)
            // maxSelectable is 1, so the first entry is the chosen image.
            val path = mSelected[0]
            Glide.with(this)
                .load(path)
                .into(photoView)

            // For status 5 or 6 the selection is returned under "extra_result_selection_path" and
            // the viewer closes. Otherwise the new image is only displayed.
            if (subOrderStatus == 5 || subOrderStatus == 6)  {
                Thread.sleep(500)
                val result = Intent()
                result.putStringArrayListExtra("extra_result_selection_path", mSelected as ArrayList<String>)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }

    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun getTitleRes(): Int {
        return R.string.view_pic
    }
}
