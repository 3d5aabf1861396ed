/*
 * Data-map keys; ReportUtil.reportPageEnter stores its page and from arguments under these.
 */
package com.ui.cn.main.report;

/**
 * 埋点数据的键
 */
public @interface ReportKey {
    String KEY_PAGE = "page";

    String KEY_FROM = "from";

    String KEY_CLICK = "click";


}
