/*
 * Builds the profile tab: it inflates the profile layout, shows a fixed greeting and the current
 * user's real name, and makes each of six rows open its own screen. onCreateView stores the
 * inflated layout in rootView before calling initView, and every lookup in initView goes through
 * rootView, so that order must be kept.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.UserInfo;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;

@SuppressLint("InflateParams")
public class MineFragment extends Fragment {

    /**
     * Holds the inflated layout; it is null until onCreateView runs.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied; the class-level
        // SuppressLint silences the lint warning about this.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_my, null);
        initView();
        return rootView;
    }


    public void initView() {

        // A non-null UserInfo is expected here, because getRealName is called on it directly.
        UserInfo userInfo = AppStateUtil.getUserInfo();

        ViewHelper.setTextById(rootView,R.id.tv_name,"尊敬的客户，您好！");
        // The tv_phone view receives the real name.
        ViewHelper.setTextById(rootView,R.id.tv_phone,userInfo.getRealName());

        // Each of the six row listeners below starts its screen with a new Intent built from the
        // fragment's context, with no extras.
        rootView.findViewById(R.id.ll_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),UserInfoActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),MessageListActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_pxcl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),CultivateListActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),FeedbackActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),ShareActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),SetActivity.class));
            }
        });
    }


}
