/*
 * A ListView that measures itself tall enough to show every row, for placing inside a scrolling
 * parent. A static helper fills such a list from two parallel string arrays, shown as key and
 * value columns in a SimpleAdapter row.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.allevel.logistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //onMeasure 之后控件尺寸即固定了 ViewGroup 在布局内容时,会调用之子控件的 onMeasure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a MeasureSpec; with AT_MOST the list reports the full height of all its rows.
        int expandSpec  = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        //以AT_MOST模式给出最大可用高度,使列表完全展开显示所有item
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * s1 fixes the row count and s2 must be at least as long, since s2[i] is read for each index
     * of s1.
     */
    public static void showInfoList(Context context, MyListView lv, SimpleAdapter sa,String keyIttem, String valueIttem , String[] s1 , String[] s2){
        List<Map<String, String >> list = new ArrayList<>();
        for (int i = 0; i < s1.length; i++) {

            // Each map holds one row, with the two caller-chosen keys naming the key and value
            // texts.
            Map<String, String > map = new HashMap<>();
            map.put(keyIttem,s1[i]);
            map.put(valueIttem,s2[i]);
            //每组键值对填充一个item布局
            list.add(map);
        }
        // Maps keyIttem to the key_my_lv_item view and valueIttem to value_my_lv_item in each
        // item_my_lv row.
        sa = new SimpleAdapter(context,list,R.layout.item_my_lv,new String[]{keyIttem,valueIttem},
                new int[]{R.id.key_my_lv_item,R.id.value_my_lv_item});
        //此处没有添加监听事件
        lv.setAdapter(sa);
    }
}
