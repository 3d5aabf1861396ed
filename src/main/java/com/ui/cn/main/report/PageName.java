/*
 * Page-name strings for analytics event data; LoginReporter puts them under the page key. The
 * annotation type only groups these constants.
 */
package com.ui.cn.main.report;

/**
 * @description：页面名
 */
public @interface PageName {

    /**
     * Register page, which is reported with the register button as its source.
     */
    String PAGE_REGISTER = "page_register";
    /**
     * 绑定手机号页面
     */
    String PAGE_BIND_PHONE_NUMBER = "page_Bind_phone_number";

    /**
     * 登录
     */
    String PAGE_LOGIN = "page_login";

    /**
     * 密码找回
     */
    String PAGE_RETRIEVE_PASSWORD = "page_retrieve_password";
    /**
     * 隐私保护
     */
    String PAGE_PRIVACY_PROTECTION = "page_privacy_protection";


    /**
     * 验证码页面
     */
    String PAGE_VERIFY_CODE = "page_verify_code";

    /**
     * setPasswd
     */
    String PAGE_SET_PASSWORD = "page_set_password";


}
