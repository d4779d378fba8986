/*
 * Stores and reads int, String and boolean values, and removes keys, in one private preferences
 * file named by SHARED_PATH. Every method goes through getDefaultSharedPreferences, which opens
 * the file once and then reuses the cached instance. Each write opens its own editor and commits
 * it at once. Each operation has two overloads: one takes a Context, the other uses
 * BaseApplication.appContext.
 */
package com.valsavik.cleaner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valsavik.base.BaseApplication;

public class SharedUtil {
    private static final String SHARED_PATH = "app_share";
    /**
     * Filled on the first call to getDefaultSharedPreferences and never reset, so both overload
     * families share it for the life of the process.
     */
    private static SharedPreferences sharedPreferences;

    public SharedUtil() {
    }

    /**
     * Only the Context from the very first call opens the file; later Context arguments are
     * ignored because the cached instance is returned.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        if(sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    public static void putInt(Context context, String name, int value) {
        Editor sharedata = getDefaultSharedPreferences(context).edit();
        sharedata.putInt(name, value);
        // commit writes synchronously and returns whether it succeeded; every writer here discards
        // that result.
        sharedata.commit();
    }

    public static void putInt(String name, int value) {
        Editor sharedata = getDefaultSharedPreferences(BaseApplication.appContext).edit();
        sharedata.putInt(name, value);
        sharedata.commit();
    }

    public static int getInt(Context context, String name) {
        SharedPreferences data = getDefaultSharedPreferences(context);
        // A missing key reads as 0, so to callers a stored 0 and an absent key look the same.
        return data.getInt(name, 0);
    }

    public static int getInt(String name) {
        SharedPreferences data = getDefaultSharedPreferences(BaseApplication.appContext);
        return data.getInt(name, 0);
    }

    public static void putString(Context context, String name, String value) {
        Editor sharedata = getDefaultSharedPreferences(context).edit();
        sharedata.putString(name, value);
        sharedata.commit();
    }

    public static void putString(String name, String value) {
        Editor sharedata = getDefaultSharedPreferences(BaseApplication.appContext).edit();
        sharedata.putString(name, value);
        sharedata.commit();
    }

    public static String getString(Context context, String name) {
        SharedPreferences data = getDefaultSharedPreferences(context);
        // A missing key yields null, so callers must check for null before using the result.
        return data.getString(name, null);
    }

    public static String getString(String name) {
        SharedPreferences data = getDefaultSharedPreferences(BaseApplication.appContext);
        return data.getString(name, null);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        Editor sharedata = getDefaultSharedPreferences(context).edit();
        sharedata.putBoolean(name, value);
        sharedata.commit();
    }

    public static void putBoolean(String name, boolean value) {
        Editor sharedata = getDefaultSharedPreferences(BaseApplication.appContext).edit();
        sharedata.putBoolean(name, value);
        sharedata.commit();
    }
    /**
     * Unlike the int and String getters, the caller chooses the value returned for a missing key.
     */
    public static boolean getBoolean(Context context, String name, boolean defValue) {
        SharedPreferences data = getDefaultSharedPreferences(context);
        return data.getBoolean(name, defValue);
    }
    public static boolean getBoolean(String name, boolean deValue) {
        SharedPreferences data = getDefaultSharedPreferences(BaseApplication.appContext);
        return data.getBoolean(name, deValue);
    }
    /**
     * Removing an absent key still commits; afterwards getInt returns 0 and getString returns null
     * for it.
     */
    public static void remove(Context context, String name){
    	Editor editor = getDefaultSharedPreferences(context).edit();
    	editor.remove(name);
    	editor.commit();
    }
    public static void remove(String name){
    	Editor editor = getDefaultSharedPreferences(BaseApplication.appContext).edit();
    	editor.remove(name);
    	editor.commit();
    }

}
