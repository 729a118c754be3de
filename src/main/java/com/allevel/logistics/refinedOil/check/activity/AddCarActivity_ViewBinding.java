/*
 * Binds the add-car screen's views from a layout into AddCarActivity's fields and wires their
 * events. Clicks on the car text, the should-address text and the commit button all go to
 * onViewClicked, and both radio buttons report to onRadioCheck. The constructor fills the fields
 * and attaches listeners. It runs on the UI thread and fails fast if the layout lacks any of these
 * ids. unbind later reverses this using the views kept in the private fields, and it may run only
 * once.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class AddCarActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, which nulls it; a null here marks the bindings as
     * already cleared.
     */
    private AddCarActivity target;

    /**
     * These views are kept only so unbind can remove the listeners attached here.
     */
    private View carTextView;
    private View checkYesView;
    private View checkNoView;
    private View shouldAddressTextView;
    private View commitView;

    @UiThread
    public AddCarActivity_ViewBinding(final AddCarActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so the same reference can
        // be cast, stored and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.new_add_car_text, "field 'mCarText' and method 'onViewClicked'");
        target.mCarText = Utils.castView(view, R.id.new_add_car_text, "field 'mCarText'", TextView.class);
        carTextView = view;
        // The debouncing listener collapses rapid repeat clicks into one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCarEdit = Utils.findRequiredViewAsType(source, R.id.new_add_car_edit, "field 'mCarEdit'", EditText.class);
        target.mAddressEdit = Utils.findRequiredViewAsType(source, R.id.new_add_address_edit, "field 'mAddressEdit'", EditText.class);
        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.new_add_address_text, "field 'mAddressText'", TextView.class);
        target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
        // Both radio buttons share onRadioCheck. It fires on uncheck as well as check, so the
        // handler must use isChecked and buttonView to tell the cases apart.
        view = Utils.findRequiredView(source, R.id.add_car_check_yes, "field 'mCheckYes' and method 'onRadioCheck'");
        target.mCheckYes = Utils.castView(view, R.id.add_car_check_yes, "field 'mCheckYes'", RadioButton.class);
        checkYesView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onRadioCheck(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_car_check_no, "field 'mCheckNo' and method 'onRadioCheck'");
        target.mCheckNo = Utils.castView(view, R.id.add_car_check_no, "field 'mCheckNo'", RadioButton.class);
        checkNoView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onRadioCheck(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.new_add_should_address_text, "field 'mShouldAddressText' and method 'onViewClicked'");
        target.mShouldAddressText = Utils.castView(view, R.id.new_add_should_address_text, "field 'mShouldAddressText'", TextView.class);
        shouldAddressTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mShouldAddressEdit = Utils.findRequiredViewAsType(source, R.id.new_add_should_address_edit, "field 'mShouldAddressEdit'", EditText.class);
        target.mCarType = Utils.findRequiredViewAsType(source, R.id.new_add_car_type, "field 'mCarType'", TextView.class);
        target.tv_left = Utils.findRequiredViewAsType(source, R.id.new_add_should_address_title, "field 'tv_left'", TextView.class);
        // ll_ck is bound as a plain View, with no cast to a widget type.
        target.ll_ck = Utils.findRequiredView(source, R.id.ll_ck, "field 'll_ck'");
        // The commit button has no field in the activity, so commitView is its only reference and
        // unbind needs it to remove the listener.
        view = Utils.findRequiredView(source, R.id.new_add_commit, "method 'onViewClicked'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCarActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCarText = null;
        target.mCarEdit = null;
        target.mAddressEdit = null;
        target.mAddressText = null;
        target.tv_notice = null;
        target.mCheckYes = null;
        target.mCheckNo = null;
        target.mShouldAddressText = null;
        target.mShouldAddressEdit = null;
        target.mCarType = null;
        target.tv_left = null;
        target.ll_ck = null;

        // Removing the listeners drops the anonymous classes that hold the activity. Without it,
        // the views would keep routing events to an unbound target.
        carTextView.setOnClickListener(null);
        carTextView = null;
        ((CompoundButton) checkYesView).setOnCheckedChangeListener(null);
        checkYesView = null;
        ((CompoundButton) checkNoView).setOnCheckedChangeListener(null);
        checkNoView = null;
        shouldAddressTextView.setOnClickListener(null);
        shouldAddressTextView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
