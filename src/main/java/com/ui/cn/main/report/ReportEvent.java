/*
 * Event-name strings for analytics reports; the annotation type declares no elements and only
 * groups these constants.
 */
package com.ui.cn.main.report;

/**
 * 埋点事件名
 */
public @interface ReportEvent {

    String EXPOSURE_EVENT_REGISTER = "app_register";

    String EXPOSURE_EVENT_APP_LOGIN = "app_login";

    String EXPOSURE_EVENT_GET_PASSWD = "app_retrieve_password";

    String APP_THIRD_PARTY_LOGIN = "app_third_party_login";

}
