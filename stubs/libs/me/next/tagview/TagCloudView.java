// Stand-in for TagCloudView (me.next:tagcloudview), not served: only what the app calls.
package me.next.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Tags shown as small framed texts in rows that wrap. */
public class TagCloudView extends ViewGroup {

    private static final int TAG_COLOR = 0xFF666666;

    private final int mSpace;

    /**
     * The attrs go only to ViewGroup, so tag colour, size, padding and spacing are fixed here,
     * whereas the library's TagCloudView reads its own styled attributes from them.
     */
    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(6);
    }

    public void setTags(List<String> tagList) {
        removeAllViews();
        if (tagList == null) {
            return;
        }
        for (String tag : tagList) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(12);
            tagView.setTextColor(TAG_COLOR);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(dp(8), dp(3), dp(8), dp(3));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(dp(3));
            frame.setStroke(dp(1), TAG_COLOR);
            tagView.setBackground(frame);
            addView(tagView);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            if (lineWidth > 0 && !unbounded && lineWidth + mSpace + childWidth > maxWidth) {
                contentWidth = Math.max(contentWidth, lineWidth);
                contentHeight += lineHeight + mSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpace : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        contentWidth = Math.max(contentWidth, lineWidth);
        contentHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mSpace;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
