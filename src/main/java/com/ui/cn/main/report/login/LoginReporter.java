/*
 * Reports login-flow page exposures. Each method fills a new map with a page name from PageName
 * and, except on the login page, a source value, then hands the map to ReportUtil.report.
 */
package com.ui.cn.main.report.login;

import com.ui.cn.main.report.PageName;
import com.ui.cn.main.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter {

    /**
     * 键值对
     */
    public static final String KEY_PAGE = "page";
    /**
     * Like KEY_PAGE, this holds the same string as its ReportKey counterpart, so these events
     * share keys with ReportUtil.reportPageEnter.
     */
    public static final String KEY_FROM = "from";

    /**
     * 登录页曝光事件
     */
    public static final String EXPOSURE_EVENT_APP_LOGIN = "app_login";

    /**
     * 注册事件
     */
    public static final String EXPOSURE_EVENT_REGISTER = "app_register";
    /**
     * 注册点击
     */
    public static final String FROM_BUTTON_REGISTER   ="button_register";


    /**
     * 登录页
     */
    public static void reportLoginPageExps(){
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(KEY_PAGE, PageName.PAGE_LOGIN);
        ReportUtil.report(EXPOSURE_EVENT_APP_LOGIN, eventData);
    }

    /**
     * 注册页
     */
   public static void reportRegisterPageExps(){
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(KEY_PAGE, PageName.PAGE_REGISTER);
        // The source is fixed, so every call reports the register button as the source.
        eventData.put(KEY_FROM, FROM_BUTTON_REGISTER);
        ReportUtil.report(EXPOSURE_EVENT_REGISTER, eventData);
    }

    /**
     * 隐私页
     * @param fromWhatPage 来源页面
     */
    public static void reportPrivacyPageExps(String fromWhatPage){
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(KEY_PAGE, PageName.PAGE_PRIVACY_PROTECTION);
        // The caller's value is stored as given; HashMap also accepts null.
        eventData.put(KEY_FROM, fromWhatPage);
        ReportUtil.report(EXPOSURE_EVENT_REGISTER, eventData);
    }

}
