/*
 * Holds the four resource ids a follow button needs: the background and text color for the follow
 * state and for the already-following state. It also defines presets for a person card and for a
 * fans list.
 */
package com.ui.cn.common.business

import com.ui.cn.R

data class ConcernOption(
   val concernBgRes:Int,
   val unConcernBgRes:Int,
   val concernTextColorRes:Int,
   val unConcernTextColorRes:Int
){
   companion object{
      val personCardOption=ConcernOption(
         R.drawable.button_bg_login,
         R.drawable.button_bg_followed,
         R.color.white,
         R.color.colorTextFollowInPersonCard
      )
      val fansListOption=ConcernOption(
         R.drawable.button_bg_attention_un,
         R.drawable.button_bg_attention_ed,
         R.color.colorAccent,
         R.color.text_info
      )
   }
}
