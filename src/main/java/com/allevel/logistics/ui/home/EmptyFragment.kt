/*
 * Supplies a fragment that inflates R.layout.fragment_empty and leaves its view, data and listener
 * hooks empty.
 */
package com.allevel.logistics.ui.home

import android.os.Bundle
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment

class EmptyFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_empty
    }

    override fun initView(view: View) {

    }

    override fun initData() {
     }

    override fun initListener() {

    }

    companion object {
        fun newInstance(): EmptyFragment {
            val fragment = EmptyFragment()
            // The arguments Bundle is set but holds nothing, so callers pass no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
