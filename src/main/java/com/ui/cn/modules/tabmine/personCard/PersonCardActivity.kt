/*
 * Hosts a person card screen. start packs a possibly null UserModel into the intent under
 * USER_MODEL. onCreate reads it back and hands it to the fragment declared in the layout, then
 * finishes the activity when that fragment reports a back press.
 */
package com.ui.cn.modules.tabmine.personCard

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.ui.cn.R
import com.ui.cn.common.entity.UserModel

import org.jetbrains.anko.startActivity

class PersonCardActivity : AppCompatActivity() {


    companion object {
        fun start(context: Context, userModel: UserModel?) {
            context.startActivity<PersonCardActivity>(USER_MODEL to userModel)
        }

        const val USER_MODEL = "userModel"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_card)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        // The cast throws unless the layout's fragment slot holds a PersonCardFragment, so the
        // layout and this class must change together.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as PersonCardFragment
        val user = intent.getSerializableExtra(USER_MODEL) as UserModel?
        fragment.updatePersonInfo(user, true)
        fragment.setBackListener(object : PersonCardFragment.BackListener {
            override fun onBack() {
                finish()
            }

        })
    }

}
