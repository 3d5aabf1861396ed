/*
 * Callbacks for each action a settings screen can trigger, from login management to logout.
 */
package com.ui.cn.modules.tabmine.setting

interface ISetting {
    fun onLoginManagerClick()
    fun onMessageSwitchToggle()
    fun onCheckUpdate()
    fun onFeedBackClick()
    fun onAboutClick()
    fun onUserInfoClick()
    fun onLogoutClick()
}
