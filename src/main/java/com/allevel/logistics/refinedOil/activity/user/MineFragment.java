/*
 * Builds the personal page: a title, a message icon that opens MessageCenterActivity, the current
 * user's name and identity text, and one of two button panels chosen by CommonUtil.isDriver. When
 * isDriver is true the inner panel is used, and its rows only start activities; otherwise the
 * outer panel is used, which also shows the cache folder size, clears it, checks for a new version
 * and confirms logout. The version check posts to the version server and toggles a red dot and the
 * version label, with only failure toasts at start-up and full feedback when tapped. Logout only
 * sends a broadcast; its receiver does the rest.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.apply.ApplyCarActivity;
import com.allevel.logistics.refinedOil.activity.user.fault.FaultRepairActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportActivity;
import com.allevel.logistics.refinedOil.base.AppConstants;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IVersionData;
import com.allevel.logistics.refinedOil.bean.UserInfo;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.FileUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.refinedOil.util.version.VersionChecker;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的
 */
@SuppressLint("InflateParams")
public class MineFragment extends Fragment {

    private View rootView;
    /**
     * redDot, fileSizeText and versionText are assigned only in initOuterButtons, and
     * checkVersion, which writes to redDot and versionText, is also only reached from there.
     */
    View redDot;
    TextView fileSizeText;
    TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are dropped and the
        // container argument is ignored.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_my, null);
        initView();
        return rootView;
    }

    public void initView() {
        ViewHelper.setCenterTitle(rootView, "我的");
        ImageView headLeft = rootView.findViewById(R.id.head_left);
        headLeft.setImageResource(R.mipmap.ic_message);
        headLeft.setVisibility(View.VISIBLE);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header's left slot is turned into a message icon that opens the message
                // center.
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        UserInfo userInfo = CommonUtil.getCurrentUser();
        ViewHelper.setTextById(rootView, R.id.tv_company, userInfo.getUsername());
        ViewHelper.setTextById(rootView, R.id.tv_name, CommonUtil.getIdentityText());
        // Runs before the driver/non-driver branch, so an escort-only user loses these two rows
        // whichever panel is shown.
        if (CommonUtil.isEscortOnly()) {
            rootView.findViewById(R.id.ll_gzltj).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_jysb).setVisibility(View.GONE);

        }
        // Only one panel is wired: the other panel's rows get no click listeners, and that panel
        // is hidden.
        if (CommonUtil.isDriver()) {
            initInnerButtons();
            rootView.findViewById(R.id.ll_inner).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_out).setVisibility(View.GONE);
        } else {
            initOuterButtons();
            rootView.findViewById(R.id.ll_inner).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_out).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 内部用户
     */
    public void initInnerButtons() {
        // Each inner-panel row only starts its screen; the intents carry no extras.
        rootView.findViewById(R.id.ll_gzltj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UserWorkCountActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_yltj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UserOilCountListActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_jysb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), OilReportActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_lksb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RoadReportActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_gzbx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FaultRepairActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_zycsq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ApplyCarActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SetActivity.class));
            }
        });
    }

    /**
     * 外部用户
     */
    public void initOuterButtons() {
        redDot = rootView.findViewById(R.id.v_red);
        fileSizeText = rootView.findViewById(R.id.tv_file);
        versionText = rootView.findViewById(R.id.tv_version);
        ((TextView) rootView.findViewById(R.id.tv_version)).setText("v" + CommonUtil.getAppVersionName(getActivity()));

        // The folder size is turned into text and parsed back into a double, then divided by 1024
        // twice: 5242880 becomes 5.0, which formatMoney formats before the M suffix is added.
        double fileSize = Double.parseDouble("" + FileUtil.getFolderSize(new File(AppConstants.CACHE_PATH)));
        fileSize = fileSize /= 1024;
        fileSize = fileSize /= 1024;
        String s = CommonUtil.formatMoney((Object) fileSize) + "M";
        ViewHelper.setTextSafe(fileSizeText, s);
        // Silent check (show 0) at start-up; the views above must already be found, because the
        // callback writes to redDot and versionText.
        checkVersion(0);

        rootView.findViewById(R.id.ll_mrlr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FaceDetectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.ll_xgmm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdatePwdActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_jyfk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_fxyy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ShareActivity.class));
            }
        });

        rootView.findViewById(R.id.ll_qchc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the cache folder and sets the label to 0M directly instead of measuring
                // the folder again.
                FileUtil.deleteFolder(AppConstants.CACHE_PATH, true);
                DialogUtil.showToast(getActivity(), "清除缓存成功！");
                ViewHelper.setTextSafe(fileSizeText, "0M");
            }
        });
        rootView.findViewById(R.id.ll_jcgx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapped check (show 1): unlike the start-up check, it opens the update flow or
                // reports that the app is current.
                checkVersion(1);
            }
        });
        rootView.findViewById(R.id.ll_tcdl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });
    }

    /**
     * 退出登录提示
     */
    private void confirmLogout() {
        // Only the dialog's positive button gets a listener here; it sends the logout broadcast,
        // and this fragment does nothing else.
        DialogUtil.showAlertDialog(getActivity(), "提示", "是否退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendLogoutBroadcast();
            }
        });
    }

    /**
     * 发送退出广播
     */
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        // A plain broadcast with no extras; whichever receiver is registered for this action
        // carries out the logout.
        intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 检查版本号 0:隐形检查 1:点击检查
     */
    private void checkVersion(final int show) {
        // Posts appCode and appType, tagged with this fragment and using OkGo's default cache
        // mode; show is read only inside the callback.
        OkHttpUtil.post("https://appstore.example/appVersion/latestVersion")
                .tag(this)
                .params("appCode", "YOUR_APP_CODE")
                .params("appType", "ANDROID")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // onSuccess only forwards to handleResponse, a plain method of this
                        // anonymous callback.
                        handleResponse(s, call, response);
                    }

                    public void handleResponse(String output, Call call, Response response) {
                        // The body is parsed twice: first as BaseData for the status and message,
                        // then as IVersionData for the payload. An unparseable body ends silently,
                        // even after a tap.
                        BaseData data = GsonUtil.fromJson(output, BaseData.class);
                        if (data == null) {
                            return;
                        }
                        // A server-side failure shows the server's message in both modes.
                        if (!data.isOk()) {
                            DialogUtil.showToast(getActivity(), data.getMsg());
                            return;
                        }
                        IVersionData data2 = GsonUtil.fromJson(output, IVersionData.class);
                        // If the payload or its data part is missing, the dot and the label stay
                        // unchanged and no toast appears.
                        if (data2 != null && data2.getData() != null) {
                            String versionName = VersionChecker.getAppVersion2(getActivity());
                            // Any difference counts as new, not only a higher version: installed
                            // 1.2.0 against server 1.3.0, or 1.1.0, shows the red dot and 发现新版本,
                            // and with show 1 hands off to VersionChecker.checkUpdate. A null
                            // server version goes to the else branch.
                            if (data2.getData().getAppVersion() != null && !versionName.equals(data2.getData().getAppVersion())) {
                                redDot.setVisibility(View.VISIBLE);
                                versionText.setText("发现新版本");
                                if (show == 1) {
                                    VersionChecker.checkUpdate(getActivity(), null);
                                }
                            } else {
                                // The label is not reset here, so it keeps whatever text it
                                // already has.
                                redDot.setVisibility(View.GONE);
                                if (show == 1) {
                                    DialogUtil.showToast(getActivity(), "已经更新到最新版本");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shown in both modes, so a failed silent check at start-up also shows a
                        // toast.
                        DialogUtil.showToast(getActivity(), "获取版本信息失败!");
                    }
                });
    }
}
