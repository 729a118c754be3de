/*
 * Builds the profile tab. It sets the header title, shows the current user's name and routes three
 * rows to the password, share and settings screens, all once in initView called from onCreateView.
 */
package com.allevel.logistics.oilDeposit.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.UserInfo;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;

/**
 * 个人
 */
@SuppressLint("InflateParams")
public class MineFragment extends Fragment {

    /**
     * 界面元素
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from the container are applied to the root
        // view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_my, null);
        initView();
        return rootView;
    }

    /**
     * 初始化界面
     */
    public void initView() {
        HeadUtils.setHeadCenterText(rootView, "我的");

        // Expects a logged-in user, because the result is dereferenced directly on the next line.
        UserInfo user = CommonUtil.getCurrentUser();
        HeadUtils.setTextOrEmpty(rootView, R.id.tv_name, user.getUsername());

        // Each row opens its screen with a plain Intent, and no result comes back to this
        // fragment.
        rootView.findViewById(R.id.ll_xgmm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdatePwdActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ShareActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SetActivity.class));
            }
        });
    }
}
