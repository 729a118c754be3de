/*
 * Reacts to a successful automatic clock-in. handleAutoClock posts a notification that opens the
 * waybill screen matching the order status, broadcasts two refresh actions, then, if an activity
 * is in front, shows a full-width popup with the message over it. The popup's button opens the
 * same screen; touching elsewhere closes it on release, and showAutoClose also closes it after 3
 * seconds.
 */
package com.allevel.logistics.refinedOil.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.refinedOil.bean.AutoUpdate;
import com.allevel.logistics.refinedOil.util.NotificationHelper;
import com.allevel.logistics.refinedOil.util.ViewHelper;

/**
 * 自动打卡成功Popup
 */
public class ClockInPopup extends PopupWindow {

    private Activity activity;
    private TextView btn, infoText;
    private Handler handler;
    private View contentView;

    public ClockInPopup(View contentView, final Activity activity, final AutoUpdate update) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.contentView = contentView;
        this.activity = activity;
        // Bound to the activity's main looper so showAutoClose can be called from any thread and
        // still show and dismiss on the UI thread.
        this.handler = new Handler(activity.getMainLooper());
        infoText = contentView.findViewById(R.id.tv_info);
        btn = contentView.findViewById(R.id.tv_btn);
        ViewHelper.setTextSafe(infoText, update.getMsg());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Constant-first equals keeps a null status from throwing; WAIT_CONFIRM, FINISHED
                // and RETURNED open WaybillInfoActivity, any other value, null included, opens
                // WaybillInfoCtrlActivity.
                if ("WAIT_CONFIRM".equals(update.getOrderStatusEnum())
                        || "FINISHED".equals(update.getOrderStatusEnum())
                        || "RETURNED".equals(update.getOrderStatusEnum())) {
                    intent = new Intent(App.Companion.getInstance(), WaybillInfoActivity.class);
                } else {
                    intent = new Intent(App.Companion.getInstance(), WaybillInfoCtrlActivity.class);
                }
                // The waybillNo extra carries the project id; the waybill screens load by
                // projectNo.
                intent.putExtra("waybillNo", update.getProjectId());
                intent.putExtra("projectNo", update.getProjectId());
                activity.startActivity(intent);
                dismiss();
            }
        });
        // Only touches no child consumes reach this listener, so the button still gets its clicks;
        // returning true claims the rest of the gesture so the release can dismiss.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(false);
        update();
        setAnimationStyle(R.style.take_photo_anim);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAutoClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Anchored to the activity's content view at 0,0 with no gravity, so the popup
                // starts at that window's top-left.
                showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
            }
        });

        // The dismiss runs 3000 ms after posting whether or not a tap already closed the popup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    public static void handleAutoClock(final AutoUpdate update) {
        // A missing update or a null or false status does nothing.
        if (update == null || update.getStatus() == null || !update.getStatus()) {
            return;
        }
        Intent intent;
        if ("WAIT_CONFIRM".equals(update.getOrderStatusEnum())
                || "FINISHED".equals(update.getOrderStatusEnum())
                || "RETURNED".equals(update.getOrderStatusEnum())) {
            intent = new Intent(App.Companion.getInstance(), WaybillInfoActivity.class);
        } else {
            intent = new Intent(App.Companion.getInstance(), WaybillInfoCtrlActivity.class);
        }
        intent.putExtra("waybillNo", update.getProjectId());
        intent.putExtra("projectNo", update.getProjectId());
        // The notification and both broadcasts go out before the top-activity check, so they
        // happen even with no activity in front.
        NotificationHelper.showNotification(App.Companion.getInstance(), "自动打卡成功", update.getMsg(), intent);
        Intent intentRefresh = new Intent();
        intentRefresh.setAction("BROADCAST_REFRESH_PLAY");
        intentRefresh.putExtra("orderStatus", update.getOrderStatusEnum());
        App.Companion.getInstance().sendBroadcast(intentRefresh);
        App.Companion.getInstance().sendBroadcast(new Intent("BROADCAST_REFRESH_INFO"));
        Activity activity = App.Companion.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Inflated with no parent, so the layout root's own size attributes are ignored and the
        // popup's MATCH_PARENT width and WRAP_CONTENT height apply.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_clock_in, null);
        new ClockInPopup(contentView, activity, update).showAutoClose();
    }
}
