// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView), not served: only what the app calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * One wheel over a list; each item shows as its toString(). The list is read again each time
 * the picker shows, so items added to it later appear.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel;
    private List<T> items;
    private int selectedOption;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new WheelView(context);
        wheel.setCyclic(false);
        setWheels(wheel);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        onShow();
    }

    public void setSelectOptions(int option1) {
        selectedOption = option1;
        wheel.setCurrentItem(option1);
    }

    @Override
    protected void onShow() {
        final List<T> list = items;
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public Object getItem(int index) {
                return list.get(index);
            }
        });
        wheel.setCurrentItem(selectedOption);
    }

    @Override
    protected void onConfirm(View v) {
        selectedOption = wheel.getCurrentItem();
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(selectedOption, 0, 0, v);
        }
    }
}
