/*
 * Connects SelfCheckHistoryListActivity to its layout. The constructor finds each required view
 * under source, stores the five widgets into the activity's fields, and sets listeners that
 * forward button clicks to its onClick and list taps to its onItemClick. It keeps its own
 * reference to every view that got a listener so that unbind can detach them later. unbind may run
 * at most once after construction.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class SelfCheckHistoryListActivity_ViewBinding implements Unbinder {
  private SelfCheckHistoryListActivity target;

  /**
   * Held only so that unbind can clear this view's listener after the activity's field has been
   * nulled.
   */
  private View viewCurWeek;

  private View viewCurMonth;

  private View viewAll;

  private View viewSelfCheckList;

  private View viewBack;

  @UiThread
  public SelfCheckHistoryListActivity_ViewBinding(final SelfCheckHistoryListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so a
    // layout change that drops a view surfaces at bind time.
    view = Utils.findRequiredView(source, R.id.tv_cur_week_schl, "field 'tvCurWeek' and method 'onClick'");
    target.tvCurWeek = Utils.castView(view, R.id.tv_cur_week_schl, "field 'tvCurWeek'", TextView.class);
    viewCurWeek = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not start two filter reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cur_month_schl, "field 'tvCurMonth' and method 'onClick'");
    target.tvCurMonth = Utils.castView(view, R.id.tv_cur_month_schl, "field 'tvCurMonth'", TextView.class);
    viewCurMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_schl, "field 'tvAll' and method 'onClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all_schl, "field 'tvAll'", TextView.class);
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The refresh layout gets no listener here; only its field is set.
    target.slSelfCheck = Utils.findRequiredViewAsType(source, R.id.sr_self_schl, "field 'slSelfCheck'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.lv_self_schl, "field 'lvSelfCheck' and method 'onItemClick'");
    target.lvSelfCheck = Utils.castView(view, R.id.lv_self_schl, "field 'lvSelfCheck'", ListView.class);
    viewSelfCheckList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    // The back button has no field in the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_back_schl, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfCheckHistoryListActivity target = this.target;
    // Clearing target first makes a second call throw instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields, so using them after unbind fails.
    target.tvCurWeek = null;
    target.tvCurMonth = null;
    target.tvAll = null;
    target.slSelfCheck = null;
    target.lvSelfCheck = null;

    // Listeners are removed because the anonymous classes capture target and would otherwise keep
    // the activity reachable from its views.
    viewCurWeek.setOnClickListener(null);
    viewCurWeek = null;
    viewCurMonth.setOnClickListener(null);
    viewCurMonth = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    ((AdapterView<?>) viewSelfCheckList).setOnItemClickListener(null);
    viewSelfCheckList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
