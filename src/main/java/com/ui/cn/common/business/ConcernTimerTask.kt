package com.ui.cn.common.business

import android.widget.TextView
import com.elvishew.xlog.XLog
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.hideProgress
import com.ui.cn.common.entity.UserModel
import org.jetbrains.anko.runOnUiThread
import java.util.TimerTask

/**
 * Flips the relation locally from result and restores the button when the timer fires.
 */
class ConcernTimerTask(private val btn: TextView, private val userModel: UserModel, private val option: ConcernOption,private val result:String?) : TimerTask() {
   override fun run() {
      XLog.e("test : $result")
      // Swaps "0"↔"1" and "2"↔"3"; an unknown or null result leaves the relation as it was.
      when (result) {
         "0" ->{userModel.relation="1"}
         "1" ->{userModel.relation="0"}
         "2" ->{userModel.relation="3"}
         "3" ->{userModel.relation="2"}
         else ->{}
      }
      // run() executes on the timer thread, so view updates are posted to the UI thread.
      btn.context.runOnUiThread {
         btn.attachTextChangeAnimator {
            textColorRes = getBtnTxtColor(userModel.relation,option)
            //disable animation for text color
            useCurrentTextColor = false
         }
         btn.hideProgress(getBtnTxt(userModel.relation))
         btn.setBtnBg(userModel.relation,option)
      }
      userModel.inEvent=false
   }
}
