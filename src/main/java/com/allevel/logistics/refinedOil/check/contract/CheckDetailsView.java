/*
 * Callbacks for a check-details screen: loading state, a count pair, the list adapter, item
 * details together with return-check results, and list refresh, all driven by a presenter.
 */
package com.allevel.logistics.refinedOil.check.contract;

import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsAdapter2;
import com.allevel.logistics.refinedOil.check.bean.CheckItemDetailModel;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckBean;

import java.util.List;

public interface CheckDetailsView {
    void showLoading();

    void setCounts(int yes, int all);

    void setAdapter(CheckDetailsAdapter2 adapter);

    void showResults(List<CheckItemDetailModel> data,List<ReturnCheckBean>resultChecklist);

    void hideLoading();

    void refreshList();
}
