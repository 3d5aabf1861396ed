/*
 * Flips userModel.relation locally from result, then redraws the button text, color and background
 * for the new relation and clears inEvent.
 */
package com.ui.cn.common.business

import android.widget.TextView
import com.elvishew.xlog.XLog
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.hideProgress
import com.ui.cn.common.entity.UserModel
import org.jetbrains.anko.runOnUiThread
import java.util.TimerTask

class ConcernTimerTask(private val btn: TextView, private val userModel: UserModel, private val option: ConcernOption,private val result:String?) : TimerTask() {
   override fun run() {
      XLog.e("test : $result")
      // Example: a result of RELATION_FOLLOWED_ME becomes RELATION_MUTUAL_FOLLOW, while a null or
      // unknown result leaves relation as it is.
      when (result) {
         UserModel.RELATION_NONE ->{userModel.relation=UserModel.RELATION_I_FOLLOW}
         UserModel.RELATION_I_FOLLOW ->{userModel.relation=UserModel.RELATION_NONE}
         UserModel.RELATION_FOLLOWED_ME ->{userModel.relation=UserModel.RELATION_MUTUAL_FOLLOW}
         UserModel.RELATION_MUTUAL_FOLLOW ->{userModel.relation=UserModel.RELATION_FOLLOWED_ME}
         else ->{}
      }
      // run executes on the Timer's thread, so view changes are posted to the UI thread.
      btn.context.runOnUiThread {
         btn.attachTextChangeAnimator {
            textColorRes = getBtnTxtColor(userModel.relation,option)
            //disable animation for text color
            useCurrentTextColor = false
         }
         btn.hideProgress(getBtnTxt(userModel.relation))
         btn.setBtnBg(userModel.relation,option)
      }
      // This line runs on the timer thread, so inEvent may clear before the posted UI update has
      // run.
      userModel.inEvent=false
   }
}
