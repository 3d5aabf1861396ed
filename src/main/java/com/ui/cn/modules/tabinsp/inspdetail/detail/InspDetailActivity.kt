/*
 * Shows one inspection work in an InspDetailFragment, built from an InspWorkModel passed as a
 * serializable intent extra. Callers launch the activity through start, either with a ready model
 * or with a WorkProfileModel wrapped into one.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ui.cn.R
import com.ui.cn.base.AbsNotchFitActivity
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.WorkProfileModel

class InspDetailActivity : AbsNotchFitActivity<InspDetailActPresenter>() {

    override fun getContentViewId(): Int {
        return R.layout.activity_insp_detail
    }

    override fun initData() {

    }

    /**
     * If the extra is missing or is not an InspWorkModel, the as? cast gives null and no fragment
     * is added.
     */
    override fun initView(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra(INTENT_KEY_INSP_WORK) as? InspWorkModel)?.let {
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, InspDetailFragment.newInstance(it))
                .commitAllowingStateLoss()
        }
    }

    companion object {
        const val INTENT_KEY_INSP_WORK = "intent_key_insp_work"

        fun start(context: Context, workProfileModel: WorkProfileModel) {
                // Wraps the profile with the InspWorkModel constructor, then uses the model
                // overload.
                start(context, InspWorkModel(workProfileModel))
        }
        fun start(context: Context, inspModel: InspWorkModel) {
            val intent = Intent(context, InspDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_INSP_WORK, inspModel)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): InspDetailActPresenter {
        return InspDetailActPresenter(this)
    }
}
