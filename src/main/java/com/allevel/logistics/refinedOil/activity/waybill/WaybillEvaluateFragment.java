/*
 * Shows the evaluations attached to one waybill, whose number comes from the hosting activity's
 * "waybillNo" intent extra. init connects a pull-to-refresh MVCUltraHelper to a WaybillEvalSource
 * and to the inner EvaluateAdapter. When a WaybillEval arrives, bindData clears four containers
 * and fills each one with an evaluation card, an empty placeholder, or a button that opens
 * EvaluateCreateActivity. addEvaluateInfo builds the cards for both sides. updateWaybillNo
 * switches waybills later by pushing the new number into the same data source and refreshing.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.WaybillEval;
import com.allevel.logistics.refinedOil.bean.WaybillEval.EvaluateInfo;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.WaybillEvalSource;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.willy.ratingbar.ScaleRatingBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@SuppressLint("InflateParams")
public class WaybillEvaluateFragment extends Fragment {
    MVCHelper<WaybillEval> helper;
    private WaybillEvalSource dataSource;
    String waybillNo;

    private View rootView;
    PtrClassicFrameLayout refreshFrame;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated against the container without attaching it, and the fragment
        // returns it. init must run after this, because it finds its views under rootView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_waybill_evaluate, container, false);
        init();
        return rootView;
    }

    public void init() {
        // This is null when the intent lacks the extra. The helper and source are still built, so
        // a later updateWaybillNo can supply the number.
        this.waybillNo = getActivity().getIntent().getStringExtra("waybillNo");

        this.inflater = getActivity().getLayoutInflater();
        refreshFrame = rootView.findViewById(R.id.rotate_header_list_view_frame);
        LoadViewFactory viewFactory = new LoadViewFactory();
        MVCHelper.setLoadViewFractory(viewFactory);
        helper = new MVCUltraHelper<WaybillEval>(refreshFrame);
        dataSource = new WaybillEvalSource(waybillNo);
        helper.setDataSource(dataSource);
        helper.setAdapter(new EvaluateAdapter());
        // With no waybill number there is nothing to query, so the first load waits for
        // updateWaybillNo.
        if ( waybillNo != null) {
            refreshData();
        }
    }

    public void refreshData() {
        // This covers two cases: init has not run yet (helper is null), or no waybill number is
        // known.
        if (helper != null && waybillNo != null) {
            helper.refresh();
        }
    }

    /**
     * type picks the layout. 0 inflates the driver card with a combined score and six sub-scores;
     * any other value inflates the spot card with a combined score and the two sub-scores
     * getScore11 and getScore12. A null evalInfo, or one with no username, counts as not evaluated
     * and gets the empty placeholder. Cards are appended to parent, so the caller must clear
     * parent first.
     */
    public void addEvaluateInfo(int type, ViewGroup parent, EvaluateInfo evalInfo) {

        if (evalInfo==null || evalInfo.getUsername() == null) {
            inflater.inflate(R.layout.include_evaluate_empty, parent);
        } else {
            if (type == 0) {
                // inflate with a non-null root attaches the card and returns parent itself, so the
                // lookups below search the whole parent. This works only because bindData empties
                // parent beforehand.
                View root = inflater.inflate(R.layout.include_evaluate_info_driver, parent);
                ScaleRatingBar simpleRatingBar = root.findViewById(R.id.simpleRatingBar);
                // The stars parse the same formatted string that tv_score0 shows, so the rating
                // and the number always agree.
                simpleRatingBar.setRating(Float.parseFloat(CommonUtil.formatMoney(evalInfo.getCombinedScore())));
                ViewHelper.setTextById(root, R.id.tv_score0, CommonUtil.formatMoney(evalInfo.getCombinedScore()));
                ViewHelper.setTextById(root, R.id.tv_score1, CommonUtil.formatMoney(evalInfo.getScore1()));
                ViewHelper.setTextById(root, R.id.tv_score2, CommonUtil.formatMoney(evalInfo.getScore2()));
                ViewHelper.setTextById(root, R.id.tv_score3, CommonUtil.formatMoney(evalInfo.getScore3()));
                ViewHelper.setTextById(root, R.id.tv_score4, CommonUtil.formatMoney(evalInfo.getScore4()));
                ViewHelper.setTextById(root, R.id.tv_score5, CommonUtil.formatMoney(evalInfo.getScore5()));
                ViewHelper.setTextById(root, R.id.tv_score6, CommonUtil.formatMoney(evalInfo.getScore6()));
                // A null or empty remark shows the fixed no-text-review message instead.
                if (evalInfo.getRemark() == null || "".equals(evalInfo.getRemark())) {
                    ViewHelper.setTextById(root, R.id.tv_content, "暂无文字评价");
                } else {
                    ViewHelper.setTextById(root, R.id.tv_content, evalInfo.getRemark());
                }
            } else {
                View root = inflater.inflate(R.layout.include_evaluate_info_spot, parent);
                ScaleRatingBar simpleRatingBar = root.findViewById(R.id.simpleRatingBar);
                simpleRatingBar.setRating(Float.parseFloat(CommonUtil.formatMoney(evalInfo.getCombinedScore())));
                ViewHelper.setTextById(root, R.id.tv_score0, CommonUtil.formatMoney(evalInfo.getCombinedScore()));
                ViewHelper.setTextById(root, R.id.tv_score1, CommonUtil.formatMoney(evalInfo.getScore11()));
                ViewHelper.setTextById(root, R.id.tv_score2, CommonUtil.formatMoney(evalInfo.getScore12()));
                if (evalInfo.getRemark() == null || "".equals(evalInfo.getRemark())) {
                    ViewHelper.setTextById(root, R.id.tv_content, "暂无文字评价");
                } else {
                    ViewHelper.setTextById(root, R.id.tv_content, evalInfo.getRemark());
                }

            }

        }
    }

    /**
     * Requires init to have run, since dataSource is created there. A null number still reaches
     * the source, but refreshData then skips the request.
     */
    public void updateWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
        dataSource.setWaybillNo(waybillNo);
        refreshData();
    }


    /**
     * Connects the MVC helper to the views. Loaded data comes in through notifyDataChanged, and
     * getData and isEmpty report what was last bound.
     */
    class EvaluateAdapter implements IDataAdapter<WaybillEval> {

        private WaybillEval evaluate;

        @Override
        public WaybillEval getData() {
            return getEvaluate();
        }

        @Override
        public void notifyDataChanged(WaybillEval data, boolean isRefresh) {
            bindData(data, isRefresh);
        }

        /**
         * All four sections are rebuilt on every call. isRefresh is ignored, so each load replaces
         * the previous content rather than adding to it.
         */
        public void bindData(WaybillEval waybillEval, boolean isRefresh) {
            this.evaluate = waybillEval;
            ViewGroup zhdJsyRoot = refreshFrame.findViewById(R.id.all_zhd_jsy);
            ViewGroup jsyZhdRoot = refreshFrame.findViewById(R.id.all_jsy_zhd);
            ViewGroup xhdJsyRoot = refreshFrame.findViewById(R.id.all_xhd_jsy);
            ViewGroup jsyXhdRoot = refreshFrame.findViewById(R.id.all_jsy_xhd);
            // Clearing comes first because every card, placeholder and button is appended. Without
            // it, repeated refreshes would stack duplicates.
            zhdJsyRoot.removeAllViews();
            jsyZhdRoot.removeAllViews();
            xhdJsyRoot.removeAllViews();
            jsyXhdRoot.removeAllViews();

            EvaluateInfo zhdJsy = waybillEval.getLoadLocalAndDriver();
            EvaluateInfo jsyZhd = waybillEval.getDriverAndLoadLocal();
            EvaluateInfo xhdJsy = waybillEval.getUnLoadAndDriver();
            EvaluateInfo jsyXhd = waybillEval.getDriverAndUnLoad();

            String status = waybillEval.getOrderStatusEnum();
            addEvaluateInfo(0,zhdJsyRoot, zhdJsy);
            // 显示评价按钮

            if (("WAIT_UNLOAD_ARRIVED".equals(status) ||
                    "WAIT_START_UNLOAD".equals(status) ||
                    "WAIT_LEAVE_UNLOAD".equals(status) ||
                    "WAIT_CONFIRM".equals(status) ||
                    "FINISHED".equals(status) || "RETURNED".equals(status))
                    && (jsyZhd == null || jsyZhd.getUsername() == null)
                    && !CommonUtil.isOnlineState()) {
                // Reached only when three things hold: the status is one of the six listed, jsyZhd
                // has no evaluation (null or no username), and CommonUtil.isOnlineState() is
                // false. Otherwise the card or placeholder from getDriverAndLoadLocal is shown.
                View jsyZhdBtnRoot = inflater.inflate(R.layout.include_evaluate_btn, jsyZhdRoot);
                jsyZhdBtnRoot.findViewById(R.id.tv_btn).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EvaluateCreateActivity.class);
                        // No type extra is sent here, while the second button below adds type 1 to
                        // tell the two targets apart.
                        intent.putExtra("waybillNo", waybillNo);
                        startActivity(intent);
                    }
                });
            } else {
                addEvaluateInfo(1,jsyZhdRoot, jsyZhd);
            }

            addEvaluateInfo(0,xhdJsyRoot, xhdJsy);
            // 显示评价按钮

            refreshFrame.findViewById(R.id.ll_all_jsy_xhd).setVisibility(View.VISIBLE);
            // The section is made visible first and then hidden for any distribution type other
            // than SITE_WAREHOUSE. Because of this reset, a reused view does not stay hidden after
            // a SITE_WAREHOUSE load.
            if (!"SITE_WAREHOUSE".equals(waybillEval.getDistributionType())) {
                refreshFrame.findViewById(R.id.ll_all_jsy_xhd).setVisibility(View.GONE);
            } else if (("WAIT_CONFIRM".equals(status) ||
                    "FINISHED".equals(status) || "RETURNED".equals(status))
                    && (jsyXhd == null || jsyXhd.getUsername() == null)
                    && !CommonUtil.isOnlineState()) {
                // This button's status list is narrower than the first one's: only WAIT_CONFIRM,
                // FINISHED or RETURNED. It still requires no existing evaluation and a false
                // isOnlineState.
                View jsyXhdBtnRoot = inflater.inflate(R.layout.include_evaluate_btn, jsyXhdRoot);
                jsyXhdBtnRoot.findViewById(R.id.tv_btn).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EvaluateCreateActivity.class);
                        intent.putExtra("waybillNo", waybillNo);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
            } else {
                addEvaluateInfo(1,jsyXhdRoot, jsyXhd);
            }

        }

        public WaybillEval getEvaluate() {
            return evaluate;
        }

        @Override
        public boolean isEmpty() {
            // Reports empty until the first bindData stores a result.
            return evaluate == null;
        }
    }
}
