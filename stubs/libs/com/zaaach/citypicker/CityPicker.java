// Stand-in for CityPicker 2.0.x (com.zaaach:citypicker), not served: only what the app calls.
package com.zaaach.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

/** Shows the city picker dialog in a FragmentManager and passes it location results. */
public class CityPicker {

    private static final String TAG = "CityPicker";
    private static CityPicker sInstance;

    private FragmentManager mFragmentManager;
    private boolean mEnableAnimation;
    private List<HotCity> mHotCities;
    private OnPickListener mOnPickListener;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        if (sInstance == null) {
            sInstance = new CityPicker();
        }
        return sInstance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        mEnableAnimation = enable;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        mHotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    public void show() {
        Fragment previous = mFragmentManager.findFragmentByTag(TAG);
        if (previous != null) {
            mFragmentManager.beginTransaction().remove(previous).commit();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        // The library's show also hands the dialog a preset located city and an animation style;
        // this stub has neither, so the located cell reads as locating until locateComplete
        // arrives.
        CityPickerDialogFragment fragment = CityPickerDialogFragment.newInstance(mEnableAnimation);
        fragment.setHotCities(mHotCities);
        fragment.setOnPickListener(mOnPickListener);
        fragment.show(transaction, TAG);
    }

    /** Hands the open picker the located city; state is 132 for a success (123 locating, 321 failed). */
    public void locateComplete(LocatedCity location, int state) {
        if (mFragmentManager == null) {
            return;
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment && fragment.isAdded()) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
