package com.valsavik.cleaner.ad.utils;

/**
 * <p>内部所有广告，外部属于巨量广告逻辑，正式环境key
 */
public class AdLocationUtils {

    /**
     * key值 splash广告位key
     */
    public static final String SPLASH_AD_KP = "YOUR_SPLASH_AD_KP_ID";

    /**
     * key值 主界面插屏key
     */
    public static final String MAIN_AD_INSTERT = "YOUR_MAIN_AD_INSTERT_ID";

    /**
     * key值 主界面广告banner位key
     */
    public static final String MAIN_AD_BANNER = "YOUR_MAIN_AD_BANNER_ID";

    /**
     * key值 设置页广告banner位key
     */
    public static final String DEGREE_AD_BANNER = "YOUR_DEGREE_AD_BANNER_ID";

    /**
     * key值 垃圾清理页广告banner位key   巨量广告
     */
    public static final String RUBBLISH_AD_BANNER = "YOUR_RUBBLISH_AD_BANNER_ID";

    /**
     * key值 微信专清页广告banner位key    巨量广告
     */
    public static final String WX_AD_BANNER = "YOUR_WX_AD_BANNER_ID";


    /**
     * key值 快手banner
     */
    public static final String KS_AD_BANNER = "YOUR_KS_AD_BANNER_ID";

}
