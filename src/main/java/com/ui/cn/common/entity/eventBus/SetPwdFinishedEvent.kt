package com.ui.cn.common.entity.eventBus

/**
 * 重置密码完成
 */
class SetPwdFinishedEvent
