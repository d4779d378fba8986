/*
 * Sends ad tracking URLs through a started Android service. The static report overloads drop null
 * or empty input and funnel into reportImmediately or reportDelay. Those pack the description,
 * user agent and URL array into an explicit intent under one action string. onStartCommand unpacks
 * the extras and either sends each URL at once or posts the batch to delayHandler after a random
 * wait. Both routes end in sendReport, which hands the URL and user agent to
 * AdService.Companion.reportAd.
 */
package com.valsavik.cleaner.ad.report;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.valsavik.cleaner.ad.AdService;

import java.util.ArrayList;
import java.util.Iterator;

public class ABReportService extends Service {


    private final static int MSG_ID_START_REPORT = 1;

    /**
     * 延迟发送上报的时候，会生成handler，
     * 传递延迟上报的具体参数
     */
    private final Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ID_START_REPORT) {
                Bundle bundle = msg.getData();
                String desc = bundle.getString("desc");
                // 准备上报的url列表
                String[] report = bundle.getStringArray("report");
                // 上报的http user agent
                String userAgent = bundle.getString("userAgent");

                // All URLs in the batch go out together; the random delay applies to the batch as
                // a whole, not to each URL.
                for (String item : report) {
                    sendReport(desc, userAgent, item);
                }
            }
        }
    };

    /**
     * 简单上报方式，只需要一个上报url即可
     */
    public static synchronized void report(Context context, String url) {
        // An empty description is substituted, so this behaves exactly like the three-argument
        // form.
        report(context, url, "");
    }

    /**
     * 带有描述的上报方式，需要上报url，以及上报的描述字符串
     */
    public static synchronized void report(Context context, String url, String desc) {


        // Input that is null, empty or rejected by URLUtil.isValidUrl returns silently; the caller
        // gets no signal that nothing was sent.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        ABReport abReport = new ABReport(url, desc);
        report(context, abReport);
    }

    /**
     * 上报的时候使用的是ABReport模型类，根据里面的描述和url
     */
    public static synchronized void report(Context context, ABReport abReport) {
        // This overload checks only for nulls. The URL inside the ABReport is not validated here
        // and is sent as a one-element array.
        if (context == null) {
            return;
        }
        if (abReport == null) {
            return;
        }

        reportImmediately(context, abReport.getDesc(), abReport.getUserAgent(), abReport.getUrl());
    }

    /**
     * 以ABReport模型类列表的形式上报，循环调用上报方法
     */
    public static synchronized void report(Context context, ArrayList<ABReport> list) {

        if (list == null) {
            return;
        }

        if (list.size() <= 0) {
            return;
        }

        if (context == null) {
            return;
        }


        // Each element goes through the single-report overload, so a null entry is skipped there
        // instead of stopping the loop.
        Iterator<ABReport> it = list.iterator();
        while (it.hasNext()) {
            report(context, it.next());
        }
    }

    /**
     * 适用于一次性多条上报地址的快速立即上报
     */
    public static synchronized void reportImmediately(Context context, String desc, String userAgent, String... url) {

        // Like the other static entry points, this is synchronized on the class, so concurrent
        // callers queue. The method only starts the service and returns; the sending happens later
        // in onStartCommand.
        if (url == null) {
            return;
        }

        if (url.length <= 0) {
            return;
        }

        if (context == null) {
            return;
        }


        // onStartCommand matches on this action string, and setClass makes the intent explicit for
        // this service. Both must stay in step with the check in onStartCommand.
        Intent intent = new Intent("colorjoin.app.base.service.report");
        intent.putExtra("desc", desc);
        intent.putExtra("report", url);
        intent.putExtra("userAgent", userAgent);
        intent.setClass(context, ABReportService.class);
        context.startService(intent);
    }

    /**
     * 适用于一次性多条上报的延迟上报
     */
    public static synchronized void reportDelay(Context context, String desc, String userAgent, String... url) {

        if (url == null) {
            return;
        }
        if (url.length <= 0) {
            return;
        }

        if (context == null) {
            return;
        }


        Intent intent = new Intent("colorjoin.app.base.service.report");
        // This flag is the only difference from reportImmediately; onStartCommand reads it with a
        // default of false.
        intent.putExtra("delay", true);
        intent.putExtra("desc", desc);
        intent.putExtra("report", url);
        intent.putExtra("userAgent", userAgent);
        intent.setClass(context, ABReportService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("colorjoin.app.base.service.report")) {
                    // 分别加载intent中的数据
                    if (intent.hasExtra("report")) {
                        // 延迟上报的标识，如果为true的话将使用handler的方式随机延迟上报，如果为false的话立即上报
                        boolean delay = intent.getBooleanExtra("delay", false);
                        // 上报的描述
                        String desc = intent.getStringExtra("desc");
                        // 上报的user agent
                        String userAgent = intent.getStringExtra("userAgent");
                        // 准备上报的url列表
                        String[] report = intent.getStringArrayExtra("report");
                        // 如果为延迟上报的话，应用handler 的方式进行上报
                        if (delay) {
                            Message message = Message.obtain();
                            message.what = MSG_ID_START_REPORT;
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("report", report);
                            bundle.putString("desc", desc);
                            bundle.putString("userAgent", userAgent);
                            message.setData(bundle);
                            // Math.random() lies in [0, 1), so the wait is 0 to 9999 ms; for
                            // example, 0.4321 gives 4321 ms.
                            int delayMillis = (int) (Math.random() * 10000);
                            delayHandler.sendMessageDelayed(message, delayMillis);
                        } else {
                            // 使用普通的模式进行上报
                            for (String item : report) {
                                sendReport(desc, userAgent, item);
                            }
                        }
                    }
                }
            }
        }

        // The super result is returned unchanged, so restart behaviour is the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both the immediate and the delayed routes end here; the network request itself is made by
     * AdService.Companion.reportAd.
     */
    public void sendReport(String desc, String userAgent, String url) {

        // 实际的上报起作用的是这行代码
        AdService.Companion.reportAd(url, userAgent);
    }

    /**
     * Validates the URL the same way as report(Context, String, String), then reports it with an
     * empty user agent.
     */
    public void sendReport(ABReport abReport) {
        if (abReport == null) {
            return;
        }
        if (TextUtils.isEmpty(abReport.getUrl())) {
            return;
        }
        if (!URLUtil.isValidUrl(abReport.getUrl())) {
            return;
        }

        // 实际的上报起作用的是这行代码
        AdService.Companion.reportAd(abReport.getUrl(), "");
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach this service only through startService; binding returns null.
        return null;
    }
}
