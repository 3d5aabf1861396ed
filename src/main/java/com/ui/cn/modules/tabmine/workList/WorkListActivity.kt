/*
 * Shows a titled screen with a count label and three swipeable pages, works, experiences and
 * inspirations, linked to a tab strip. start() passes the list type and title as intent extras.
 * initView reads those extras to build the pager and tabs, and initData asks WorkListPresenter for
 * the total. The count label is written by the presenter and also by any "workCount" RxBus event.
 */
package com.ui.cn.modules.tabmine.workList

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.TabAdapter
import com.ui.cn.utils.rxbus.RxBus
import org.jetbrains.anko.startActivity

class WorkListActivity : BaseActivity<WorkListPresenter>() {

    companion object {
        private const val TITLE = "title"
        private const val TYPE = "type"

        /**
         * Both values travel as intent extras under the TYPE and TITLE keys. The type string picks
         * both the page contents and the count query.
         */
        fun start(context: Context, type: String, title: String) {
            context.startActivity<WorkListActivity>(TYPE to type, TITLE to title)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_work_list
    }

    override fun createPresenter(): WorkListPresenter {
        return WorkListPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTV).text = intent.getStringExtra(TITLE)

        // The pager gets an adapter only when a user model with a non-null userId exists.
        // Otherwise the adapter is null and no pages are shown.
        findViewById<ViewPager>(R.id.viewPager).adapter = AccountManager.g().userModel?.run {
            userId?.let {
                // needRefresh is true here, so every page allows pull-to-refresh. The current
                // user's id becomes toUser for each page.
                PagerAdapter(supportFragmentManager, this@WorkListActivity, true, it, intent.getStringExtra(TYPE))
            }
        }

        // The tab order has to match the PagerAdapter positions: 0 works, 1 experiences, 2
        // inspirations.
        val list = listOf(
            TabAdapter.TabItem("作品", false),
            TabAdapter.TabItem("经验", false),
            TabAdapter.TabItem("即刻", false)
        )
        val adapter = TabAdapter(this, findViewById<RecyclerView>(R.id.tabRV), findViewById<ViewPager>(R.id.viewPager), list)
        findViewById<RecyclerView>(R.id.tabRV).adapter = adapter
        RxBus.getDefault().subscribe(this, "workCount", object : RxBus.Callback<Int>() {
            override fun onEvent(t: Int?) {
                // A null payload shows "共0个".
                findViewById<TextView>(R.id.workCountTV).text = "共${t ?: 0}个"
            }

        })
    }

    /**
     * Maps the screen type to the count query. "like" becomes "priase" as written; "my" and any
     * unknown type become an empty string. For example, type "collect" queries "collect".
     */
    override fun initData() {
        mPresenter.loadCount(
            when (intent.getStringExtra(TYPE)) {
                "my" -> ""
                "collect" -> "collect"
                "like" -> "priase"
                else -> ""
            }
        )
    }

    class PagerAdapter(
        fm: FragmentManager,
        private val mContext: Context,
        private val needRefresh: Boolean,
        var toUser: String,
        var type: String
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return 3
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position.
         * Positions 0 to 2 map to the three pages, and anything else falls back to a works page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> WorksFragment(needRefresh, toUser, type)
                1 -> ExperiencesFragment(needRefresh, toUser, type)
                2 -> InspirationsFragment(needRefresh, toUser, type)
                else -> WorksFragment(needRefresh, toUser, type)
            }
        }

    }
}
