package com.ui.cn.common.event

/**
 * 修改用户信息回调
 */
class UserEditEvent
