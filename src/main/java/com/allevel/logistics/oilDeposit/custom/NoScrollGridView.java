package com.allevel.logistics.oilDeposit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 功能：scrollview 中显示 gridview
 */

public class NoScrollGridView extends GridView{

	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This AT_MOST height is large enough for the grid to measure every row, so the outer
	 * ScrollView does the scrolling. The value is shifted by two because a MeasureSpec keeps its
	 * mode in the top two bits.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置一个与具体大小无关的 MeasureSpec
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		
		// 用新的 MeasureSpec 调用 GridView 的 OnMeasure，为 GridView 指定最大尺寸
		super.onMeasure(widthMeasureSpec, expandSpec);
	}	
}
