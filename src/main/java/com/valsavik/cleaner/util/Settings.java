package com.valsavik.cleaner.util;

/**
 * The app's own settings, kept in SharedUtil's preferences.
 */
public class Settings {

    private static final String KEY_ROOT_ACCESS = "root_access";

    /**
     * Whether files may be deleted with root (su); off unless set.
     */
    public static boolean rootAccess() {
        return SharedUtil.getBoolean(KEY_ROOT_ACCESS, false);
    }
}
