// Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView), not served: only what the app calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
