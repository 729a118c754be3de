/*
 * Shows the details of one reported waybill exception, whose id comes from the "id" intent extra.
 * initView attaches an MVCNormalHelper to the root layout, gives it a ReportDetailDataSource and
 * the inner ReportDataAdapter, and starts a load. The helper passes the loaded record to
 * notifyDataChanged, which fills the text fields, up to three thumbnails and the handling section.
 * Tapping a thumbnail opens ViewPagerActivity on the shown images. A result code of 2 from a
 * started activity reloads the record through the same helper.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ReportListData;
import com.allevel.logistics.refinedOil.datasource.ReportDetailDataSource;
import com.allevel.logistics.refinedOil.util.DisplayUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.ArrayList;

public class ReportInfoActivity extends BaseActivity2 {

    View rootView;
    MVCHelper<ReportListData> helper;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_report_info);

        setTitleBarEnabled(true);

        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "异常详情");

        rootView = findViewById(R.id.ll_main);

        helper = new MVCNormalHelper<>(rootView);
        helper.setDataSource(new ReportDetailDataSource(getIntent().getStringExtra("id")));

        helper.setAdapter(new ReportDataAdapter());
        helper.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 2 reloads the record; any other result, including the cancelled result
        // of a plain back press, leaves the shown data as it is.
        if (resultCode == 2) {
            helper.refresh();
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void bindListeners() {

    }

    /**
     * Keeps the last bound record so that getData can return it and isEmpty reports true until the
     * first bind, which lets the helper tell whether any record has been shown yet.
     */
    class ReportDataAdapter implements IDataAdapter<ReportListData> {

        private ReportListData report;

        @Override
        public ReportListData getData() {
            return getReport();
        }

        @Override
        public void notifyDataChanged(ReportListData data, boolean isRefresh) {
            bindData(data, isRefresh);
        }

        public void bindData(ReportListData data, boolean isRefresh) {

            // Stored before the views are filled so getData and isEmpty already reflect this
            // record.
            this.report = data;

            ViewHelper.setTextById(rootView, R.id.tv_exceptionType, data.getExceptionTypeText());
            ViewHelper.setTextById(rootView, R.id.tv_exceptionReason, data.getExceptionReason());
            ViewHelper.setTextById(rootView, R.id.tv_reportMan, data.getReportMan());
            ViewHelper.setTextById(rootView, R.id.tv_contactPhone, data.getContactPhone());
            ViewHelper.setTextById(rootView, R.id.tv_gmtCreate, data.getGmtCreate());

            // The phone row is hidden when the exception type is "TYPE_14" or when no phone number
            // was given; this is the only place its visibility is changed.
            if ("TYPE_14".equals(data.getExceptionType()) || data.getContactPhone() == null) {
                rootView.findViewById(R.id.ll_phone).setVisibility(View.GONE);
            }

            ViewGroup imgGroup = rootView.findViewById(R.id.ll_img);
            // The image row starts hidden on every bind and is shown only when the record has at
            // least one image, so a null or empty list leaves it gone.
            imgGroup.setVisibility(View.GONE);

            if (data.getImages() != null && data.getImages().size() > 0) {

                imgGroup.setVisibility(View.VISIBLE);

                ViewGroup imgGroup2 = rootView.findViewById(R.id.ll_img_center);
                int maxSize = 3;
                int screenWidth = DisplayUtil.getScreenWidth(mContext);
                // Each thumbnail is a third of the screen width after 118dp of margins; for
                // example, a 1080px screen at density 3 gives (1080 - 354) / 3 = 242px, which is
                // also used as the row height.
                int imgSize = (screenWidth - DisplayUtil.dpToPx(mContext, 118.0F)) / 3;
                imgGroup2.getLayoutParams().height = imgSize;

                // At most three images are shown, one per ImageView child of ll_img_center; a list
                // of two shows only children 0 and 1 and leaves the third untouched.
                if (data.getImages().size() < 3) {
                    maxSize = data.getImages().size();
                }
                final ArrayList<String> imageList = new ArrayList<>();
                for (int i = 0; i < maxSize; i++) {
                    final int position = i;
                    ImageView imageView = (ImageView) imgGroup2.getChildAt(i);
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtil.displayImage3(data.getImages().get(i), imageView);
                    // The list passed to the viewer holds only the shown images, with their URLs
                    // trimmed, while the thumbnail itself loads the untrimmed URL.
                    imageList.add(data.getImages().get(i).trim());

                    // Every listener shares imageList, which is complete by the time a tap can
                    // happen, and captures its own position as the viewer's starting page.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ViewPagerActivity.class);
                            intent.putStringArrayListExtra("imgList", imageList);
                            intent.putExtra("index", position);
                            startActivity(intent);
                        }
                    });
                }
            }

            // Any status other than "WAIT_HANDLE" counts as handled: the handling message, handler
            // name and time are shown and the submit button is hidden.
            if (!"WAIT_HANDLE".equals(data.getStatus())) {
                rootView.findViewById(R.id.ll_cl).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_submit).setVisibility(View.GONE);
                ViewHelper.setTextById(rootView, R.id.tv_msg, data.getMsg());
                ViewHelper.setTextById(rootView, R.id.tv_handleName, data.getHandleName());
                ViewHelper.setTextById(rootView, R.id.tv_handleTime, data.getHandleTime());
            }
        }

        public ReportListData getReport() {
            return report;
        }

        @Override
        public boolean isEmpty() {
            return report == null;
        }

    }
}
