/*
 * Tab fragment that shows its layout and launches the mall's MainActivity with argument 0 each
 * time its view is created or the tab is shown again. The tab is therefore an entry point to that
 * screen and holds no content of its own. Both launches need the fragment to be attached, because
 * activity!! throws when it is not.
 */
package com.allevel.logistics.ui.service

import android.os.Bundle
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment

class ServiceFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_service


    override fun initView(view: View) {
        com.allevel.logistics.ui.mall.ui.index.MainActivity.start(activity!!, 0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) com.allevel.logistics.ui.mall.ui.index.MainActivity.start(activity!!, 0)
    }


    override fun initListener() {
    }

    override fun initData() {
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Sets an empty Bundle as arguments; this class reads none of them.
         */
        fun newInstance() =
            ServiceFragment().apply {
                arguments = Bundle()
            }
    }
}
