/*
 * Sends click and impression tracking reports for ad models and opens ads not served by the listed
 * SDKs in the in-app browser. Each kind of report is sent at most once per model, guarded by a
 * flag on the model that is set even when nothing was sent. Each report holds one trace URL, the
 * model's position text and an escaped user agent, and goes to ABReportService.report.
 */
package com.valsavik.cleaner.ad.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.valsavik.base.utils.LogUtil;
import com.valsavik.cleaner.MyApplication;
import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.report.ABReport;
import com.valsavik.cleaner.ad.report.ABReportService;
import com.valsavik.cleaner.browser.BrowserActivity;

import java.util.List;

/**
 * 广告：点击上报、展示上报
 */
public class AdReportPresenter {

    /**
     * After the report step, any ad_server other than sdk_chuanshanjia, sdk_guangdiantong or
     * sdk_kuaishou opens BrowserActivity with the model's link as the "url" extra, even on a
     * repeat click.
     */
    public static void onAdvertClicked(AdCleanModel ad, Activity context) {
        if (ad == null) {
            return;
        }

        if (!ad.hasReportClicked) {
            if (ad.click_trace_url != null) {
                LogUtil.d("ReportPresenter", "onAdvertClicked点击上报，位置loacation=" + ad.page_position_ad);
                // Reports go out only while this activity is the top activity of the most recent
                // task.
                if (isForeground(context)) {
                    for (String url : ad.click_trace_url) {
                        if (!TextUtils.isEmpty(url)) {
                            ABReport report = new ABReport();
                            report.setUrl(url);
                            report.setDesc(ad.page_position_ad);
                            report.setUserAgent(getUserAgent());
                            ABReportService.report(context, report);
                        }
                    }
                }
            }
            // This is set outside the foreground and null checks, so a click made in the
            // background or with no trace URLs is never reported later.
            ad.hasReportClicked = true;
        } else {
            LogUtil.d("ReportPresenter", "JYFAdvertReportPresenter.onAdvertClicked: 点击已上报过，无需重复上报!id = ");
        }

        if (!"sdk_chuanshanjia".equals(ad.ad_server)
                && !"sdk_guangdiantong".equals(ad.ad_server)
                && !"sdk_kuaishou".equals(ad.ad_server)) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", ad.link);
            context.startActivity(intent);
        }
    }

    public static void onAdvertView(AdCleanModel ad, Activity context) {
        if (ad.hasReportShowing) {
            LogUtil.i("ReportPresenter", "JYFAdvertReportPresenter.onAdvertView: 已上报过，无需重复上报!");
            return;
        }

        if (isForeground(context) && ad.view_trace_url!=null&& context != null) {
            LogUtil.d("ReportPresenter", "hasReportShowing展示上报，位置loacation=" + ad.page_position_ad);
            // Empty entries are skipped, and each other URL becomes its own report.
            for (String url : ad.view_trace_url) {
                if (!TextUtils.isEmpty(url)) {
                    ABReport report = new ABReport();
                    report.setUrl(url);
                    report.setDesc(ad.page_position_ad);
                    report.setUserAgent(getUserAgent());
                    ABReportService.report(context, report);
                }
            }
        }
        ad.hasReportShowing = true;

    }

    /**
     * Uses the WebView default user agent from API JELLY_BEAN_MR1 up. On older devices, or if that
     * call throws, it uses the http.agent property instead, then escapes the result.
     */
    public static String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 判断该Activity是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    /**
     * 根据类名判断处于哪个页面Activity
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isForeground(Context context, String className) {
        // A null context or an empty class name counts as not in the foreground.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched, and the class name of its top activity must match
        // exactly.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            if (className.equals(taskList.get(0).topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
