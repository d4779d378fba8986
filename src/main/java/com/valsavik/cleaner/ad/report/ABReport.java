package com.valsavik.cleaner.ad.report;

/**
 * One report for ABReportService: the url to hit, a description of where it comes from, and the
 * http user agent to send with it.
 */
public class ABReport {

    private String url;
    private String desc;
    private String userAgent;

    public ABReport() {
    }

    public ABReport(String url, String desc) {
        this.url = url;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
