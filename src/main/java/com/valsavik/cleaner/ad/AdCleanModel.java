/*
 * Plain serializable record for one ad as handed back through ADProxy: display text, media and
 * link targets, size, ids, tracking URL lists, and two flags for reporting state. Being
 * Serializable lets instances travel in Intent extras or Bundles.
 */
package com.valsavik.cleaner.ad;

import java.io.Serializable;
import java.util.List;

public class AdCleanModel implements Serializable {
    public static final String SDK_CSJ = "sdk_chuanshanjia";
    public static final String SDK_GDT = "sdk_guangdiantong";
    public static final String SDK_KS = "sdk_kuaishou";

    public String title;
    public String introduction;
    public String media_url;
    public String deeplink;
    public String link;
    public int width;
    public int height;
    public String adid;
    public String appid;
    public String link_title;
    public String ad_logo_url;
    public String ad_server;
    public String page_position_ad = "";
    public List<String> view_trace_url; //展示的监控
    public List<String> click_trace_url; //点击的监控
    /**
     * Both report flags start false on each new object, and a serialized copy carries their values
     * at the time of writing.
     */
    public boolean hasReportShowing = false;
    public boolean hasReportClicked = false;
}
