package com.ui.cn.modules.tabmine.workList

import android.os.Bundle
import com.ui.cn.base.BaseFragment
import com.ui.cn.base.BasePresenter

/**
 * A page of the works pager (WorkListActivity.PagerAdapter): the user and type it lists, and
 * whether pull-to-refresh is on. The fragment manager re-creates a restored page with no
 * arguments, so each page's constructor has defaults; onCreate takes the saved values back.
 */
abstract class WorkListPageFragment<T : BasePresenter<*>>(
    protected var needRefresh: Boolean,
    protected var toUser: String,
    protected var type: String
) : BaseFragment<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.run {
            needRefresh = getBoolean("needRefresh")
            toUser = getString("toUser", "")
            type = getString("type", "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("needRefresh", needRefresh)
        outState.putString("toUser", toUser)
        outState.putString("type", type)
    }
}
