// Stand-in for the slider Captcha (com.luozm.captcha:captcha), not served: only what the app calls.
package com.luozm.captcha;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slider: dragging it to the end passes (onAccess with the time taken); letting go short of
 * the end fails (onFailed with the count so far) and puts it back. After MAX_FAILED_COUNT
 * failures it locks (onMaxFailed). The listener's returned text shows under the slider.
 */
public class Captcha extends LinearLayout {
    private static final int MAX_FAILED_COUNT = 3;

    public interface CaptchaListener {
        /** Passed; time is the milliseconds the slide took. */
        String onAccess(long time);

        /** Failed; failCount is the number of failures so far. */
        String onFailed(int failCount);

        /** Failed too often: the slider is locked. */
        String onMaxFailed();
    }

    private final SeekBar seekBar;
    private final TextView messageView;
    private CaptchaListener captchaListener;
    private long startTime;
    private int failCount;
    private boolean passed;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This stub has no picture or puzzle piece: a pass here only means dragging the bar to its
        // end, whereas the library passes when the slid piece lines up with the gap cut in its
        // image.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (startTime == 0 && progress > 0) {
                    startTime = SystemClock.uptimeMillis();
                }
                if (progress == bar.getMax() && !passed) {
                    passed = true;
                    bar.setEnabled(false);
                    long time = SystemClock.uptimeMillis() - startTime;
                    showMessage(captchaListener != null ? captchaListener.onAccess(time) : null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (passed) {
                    return;
                }
                failCount++;
                startTime = 0;
                bar.setProgress(0);
                if (failCount >= MAX_FAILED_COUNT) {
                    bar.setEnabled(false);
                    showMessage(captchaListener != null ? captchaListener.onMaxFailed() : null);
                } else {
                    showMessage(captchaListener != null ? captchaListener.onFailed(failCount) : null);
                }
            }
        });
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    private void showMessage(String message) {
        messageView.setText(message);
    }
}
