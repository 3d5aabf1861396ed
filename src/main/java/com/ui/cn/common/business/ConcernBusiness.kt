/*
 * Turns a TextView into a follow/unfollow toggle for a UserModel. bindConcernBusiness sets the
 * label, background and text color from the current relation using the resources in a
 * ConcernOption. On click it shows a spinner, marks the model busy through inEvent, and calls
 * follow. follow sends the toggle request. On success it applies the relation string returned in
 * the response to both the button and the model. On error it restores the look for the unchanged
 * relation and clears inEvent.
 */
package com.ui.cn.common.business

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import com.elvishew.xlog.XLog
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.entity.UserModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.ToastUtil

fun TextView.bindConcernBusiness(owner: LifecycleOwner, userModel: UserModel, option: ConcernOption){
   gravity=Gravity.CENTER

   text=getBtnTxt(userModel.relation)

   setBtnBg(userModel.relation,option)

   setTextColor(ActivityCompat.getColor(context,getBtnTxtColor(userModel.relation,option)))

   owner.bindProgressButton(this)

   // If the model is already mid-request when the view is bound, the spinner is shown again so the
   // button matches that state.
   if(userModel.inEvent){
      showProgress {
         progressColor = Color.WHITE
         gravity = DrawableButton.GRAVITY_CENTER
      }
   }
   setOnClickListener {
      showProgress {
         progressColor = Color.WHITE
         gravity = DrawableButton.GRAVITY_CENTER
      }
      // inEvent is set before the request starts, so a rebind that happens during the request
      // restores the spinner.
      userModel.inEvent=true
      follow(userModel,this,option)
   }
}

internal fun TextView.setBtnBg(relation: String?,option: ConcernOption){
   when (relation) {
      //未关注  已关注
      UserModel.RELATION_NONE ->{setBackgroundResource(option.concernBgRes)}
      UserModel.RELATION_I_FOLLOW ->{setBackgroundResource(option.unConcernBgRes)}
      //互相关注
      UserModel.RELATION_FOLLOWED_ME ->{setBackgroundResource(option.concernBgRes)}
      UserModel.RELATION_MUTUAL_FOLLOW ->{setBackgroundResource(option.unConcernBgRes)}
      else ->{setBackgroundResource(option.concernBgRes)}
   }
}
/**
 * Returns a color resource id, not a color, so callers must resolve it. The mapping is the same as
 * in setBtnBg.
 */
internal fun getBtnTxtColor(relation: String?,option: ConcernOption):Int{
   return when (relation) {
      //未关注  已关注
      UserModel.RELATION_NONE ->{option.concernTextColorRes}
      UserModel.RELATION_I_FOLLOW ->{option.unConcernTextColorRes}
      //互相关注
      UserModel.RELATION_FOLLOWED_ME ->{option.concernTextColorRes}
      UserModel.RELATION_MUTUAL_FOLLOW ->{option.unConcernTextColorRes}
      else ->{option.concernTextColorRes}
   }
}
internal fun getBtnTxt(relation: String?):String{
   return when (relation) {
      //未关注  已关注
      UserModel.RELATION_NONE ->{"+关注"}
      UserModel.RELATION_I_FOLLOW ->{"已关注"}
      //互相关注
      UserModel.RELATION_FOLLOWED_ME ->{"+关注"}
      UserModel.RELATION_MUTUAL_FOLLOW ->{"互相关注"}
      else ->{"+关注"}
   }
}
private fun follow(userModel: UserModel, btn: TextView, option: ConcernOption){
   // userId must be non-null here, or the !! throws before any request is sent.
   RetrofitClient.getApi().commitFollow(userModel.userId!!,
      // "1" follows a user not yet followed, "0" unfollows
      when (userModel.relation) {
         UserModel.RELATION_NONE ->{"1"}
         UserModel.RELATION_I_FOLLOW ->{"0"}
         UserModel.RELATION_FOLLOWED_ME ->{"1"}
         UserModel.RELATION_MUTUAL_FOLLOW ->{"0"}
         else ->{"1"}
      })
      .compose(RxScheduler.io_main_obs())
      .subscribe(object : BaseObserver<Any>() {
         override fun onHandleSuccess(t: Any?) {
            XLog.d(t)
            // The success payload is taken as the new relation string, and the cast throws if it
            // is anything else.
            t as String
            // The animator is attached before hideProgress so the swap from spinner back to text
            // uses the target color.
            btn.attachTextChangeAnimator {
               textColorRes = getBtnTxtColor(t,option)
               //disable animation for text color
               useCurrentTextColor = false
            }
            btn.hideProgress(getBtnTxt(t))
            btn.setBtnBg(t,option)
            userModel.inEvent=false
            // relation is updated last, so the next click sends the opposite action.
            userModel.relation=t
         }
         override fun onHandleError(stateCode:String, msg: String?) {
            // On error the relation is left as it was, so the button reverts to its label from
            // before the click.
            ToastUtil.showCustomView(msg?:"未知错误", 2L, true)
            btn.attachTextChangeAnimator {
               textColorRes = getBtnTxtColor(userModel.relation,option)
               //disable animation for text color
               useCurrentTextColor = false
            }
            btn.hideProgress(getBtnTxt(userModel.relation))
            btn.setBtnBg(userModel.relation,option)
            userModel.inEvent=false
         }
      })
}
