/*
 * Sends analytics events through Umeng's MobclickAgent, with the application instance as context.
 * reportPageEnter builds the event data from a page name and its source before reporting.
 */
package com.ui.cn.main.report;

import com.ui.cn.UIApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * @description : 埋点事件
 */
public class ReportUtil {

    /**
     * 事件上报
     *
     * @param eventId   事件id
     * @param eventData 事件数据
     */
    public static void report(String eventId, Map<String, Object> eventData) {
        MobclickAgent.onEventObject(UIApp.getInstance(), eventId, eventData);
    }


    public static void reportPageEnter(@NotNull String event, @NotNull String page, @NotNull String from) {
        // The map has two entries; for example, page page_login from page_register gives
        // {page=page_login, from=page_register}.
        Map<String, Object> data = new HashMap<>();
        data.put(ReportKey.KEY_PAGE, page);
        data.put(ReportKey.KEY_FROM, from);
        report(event, data);
    }

}
