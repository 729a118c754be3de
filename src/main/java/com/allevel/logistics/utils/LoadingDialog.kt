/*
 * Shows modal loading dialogs whose content is an ImageView drawing a LoadingDrawable, and keeps
 * every shown dialog in one list. show builds the drawable, drives it through a ValueAnimator,
 * wraps it in a dimmed Dialog that ignores outside touches, and records the dialog. dismissAll
 * closes and forgets every recorded dialog, and cancelling any dialog empties the list.
 */
package com.allevel.logistics.utils

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import com.allevel.logistics.R

/**
 * @description loading动画dialog
 */
object LoadingDialog {
    // 当前显示的Dialog对象
    private val dialogs = ArrayList<Dialog>()
    private val gradientColors = intArrayOf(-0x1, -0xf28d02)
    private var backgroundColor = -0x50506

    /**
     * 显示Dialog
     */
    fun show(context: Context): Dialog {
        val imageView = ImageView(context)
        val loadingDrawable = LoadingDrawable(context, imageView)
        loadingDrawable.setBackgroundColor(backgroundColor)
        // Each drawable gets its own copy, so nothing it does to the array reaches the shared
        // colors.
        loadingDrawable.setGradientColors(gradientColors.copyOf())
        loadingDrawable.setStartAngle(0)
        imageView.setImageDrawable(loadingDrawable)

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // With a duration of 0 the animator goes straight to 1, so the listener leaves radius 0.5,
        // arc end 0.8, progress 1 and alpha 255.
        valueAnimator.duration = 0
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener(AnimationUpdateListener(loadingDrawable))
        valueAnimator.start()
        loadingDrawable.start()

        val dialog = Dialog(context, R.style.DialogStyle)
        dialog.setContentView(imageView)
        dialog.setCanceledOnTouchOutside(false)// 点击屏幕不消失
        // 背景变暗处理
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            // 0.6 sets how dark the content behind the dialog turns once FLAG_DIM_BEHIND is added.
            params.dimAmount = 0.6f
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnCancelListener(ClearOnCancelListener)
        dialog.show()
        dialogs.add(dialog)
        return dialog
    }

    fun dismissAll() {
        for (dialog in dialogs) {
            dialog.dismiss()
        }
        dialogs.clear()
    }

    private class AnimationUpdateListener(private val drawable: LoadingDrawable) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            // 控制Drawable绘制
            drawable.setRadius(value * 0.5f)
            drawable.setArc(0f, value * 0.8f)
            drawable.setProgress(value)
            drawable.setAlpha((value * 255).toInt())
        }
    }

    private object ClearOnCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            // Clears every tracked dialog, not only the cancelled one, without dismissing any of
            // them.
            dialogs.clear()
        }
    }

}
