/*
 * Null-tolerant readers over org.json. The is* checks try to parse or fetch a value and turn a
 * JSONException into false. getJsonObject and getJsonArray run those checks, then return the
 * stored value or parse its text, and the scalar getters gate on isKeyValid before deferring to
 * the opt* methods with the caller's default.
 */
package com.valsavik.cleaner.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /*
     * 检测某json串是否json对象
     *
     */
    public static boolean isJsonObject(@NonNull String content) {
        // Parsing is the test: text such as "[1]" or "abc" makes the constructor throw, so the
        // result is false.
        try {
            new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /*
     * 检测某json串的某key是否json数组
     *
     */
    public static boolean isJsonArray(@NonNull JSONObject jsonObj, @NonNull String key) {
        // getJSONArray throws both when the key is missing and when its value is not an array, so
        // either case gives false.
        try {
            jsonObj.getJSONArray(key);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /*
     * 检测是否是json数组
     *
     */
    public static boolean isJsonArray(@NonNull String content) {

        try {
            new JSONArray(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /*
     * 检测jsonObject某hash_key是否有效
     *
     */
    private static boolean isKeyValid(@NonNull String hash_key, @NonNull JSONObject jsonObj) {
        // Guards callers that pass null despite the annotation; a null object, like a missing key,
        // counts as invalid.
        if (jsonObj == null) {
            return false;
        }
        return jsonObj.has(hash_key);
    }

    /*
     * 得到json对象
     *
     */
    public static JSONObject getJsonObject(@NonNull JSONObject jsonObj, @NonNull String hash_key) {
        if (jsonObj == null) {
            return new JSONObject();
        }
        // Null input, a missing key, or a value whose text does not parse as an object all give a
        // new empty JSONObject. A value held as text is parsed, so {"k":"{\"a\":1}"} gives {"a":1}.
        if (!jsonObj.has(hash_key)) {
            return new JSONObject();
        }
        // optString gives the text form of a stored object, so isJsonObject can check real objects
        // and object-shaped strings alike.
        String value = jsonObj.optString(hash_key);
        if (!isJsonObject(value)) {
            return new JSONObject();
        }

        // A real JSONObject is returned as stored; a null here means the value was text that
        // passed the check above, so that text is parsed into a new object.
        JSONObject object = jsonObj.optJSONObject(hash_key);
        try {
            return object != null ? object : new JSONObject(value);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /*
     * 得到值为 json数组　的jsonArray对象
     *
     */
    public static JSONArray getJsonArray(@NonNull JSONObject jsonObj, @NonNull String hash_key) {
        if (jsonObj == null) {
            return new JSONArray();
        }
        if (!jsonObj.has(hash_key)) {
            return new JSONArray();
        }
        String value = jsonObj.optString(hash_key);
        if (!isJsonArray(value)) {
            return new JSONArray();
        }
        // A value held as text is parsed, as in getJsonObject.
        JSONArray array = jsonObj.optJSONArray(hash_key);
        try {
            return array != null ? array : new JSONArray(value);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /*
     * 得到String 值
     *
     */
    public static String getString(@NonNull String hash_key, @NonNull JSONObject jsonObj) {
        return getString(hash_key, jsonObj, "");
    }

    /*
     * 得到String 值
     *
     */
    public static String getString(@NonNull String hash_key, @NonNull JSONObject jsonObj, @NonNull String def) {
        // A missing key or null object gives def, but a value that reads as empty gives "" rather
        // than def, e.g. {"k":""} with def "x" gives "".
        if (!isKeyValid(hash_key, jsonObj)) {
            return def;
        }
        String str = jsonObj.optString(hash_key, def);
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /*
     * 得到int 值
     *
     */
    public static int getInt(@NonNull String hash_key, @NonNull JSONObject jsonObj) {
        return getInt(hash_key, jsonObj, 0);
    }

    /*
     * 得到int 值
     *
     */
    public static int getInt(@NonNull String hash_key, @NonNull JSONObject jsonObj, int def) {
        if (!isKeyValid(hash_key, jsonObj)) {
            return def;
        }

        // optInt also accepts numeric text and drops decimals, e.g. "12" gives 12 and 3.9 gives 3;
        // any other value gives def.
        return jsonObj.optInt(hash_key, def);
    }


    /*
     * 得到long 值
     *
     */
    public static long getLong(@NonNull String hash_key, @NonNull JSONObject jsonObj) {
        return getLong(hash_key, jsonObj, 0);
    }

    /*
     * 得到long 值
     *
     */
    public static long getLong(@NonNull String hash_key, @NonNull JSONObject jsonObj, long def) {
        if (!isKeyValid(hash_key, jsonObj)) {
            return def;
        }

        return jsonObj.optLong(hash_key, def);
    }


    /*
     * 得到boolean 值
     *
     */
    public static boolean getBoolean(@NonNull String hash_key, @NonNull JSONObject jsonObj) {
        return getBoolean(hash_key, jsonObj, false);
    }

    /*
     * 得到boolean 值
     *
     */
    public static boolean getBoolean(@NonNull String hash_key, @NonNull JSONObject jsonObj, boolean def) {
        if (!isKeyValid(hash_key, jsonObj)) {
            return def;
        }

        // optBoolean accepts true, false and the strings "true" or "false" in any case; any other
        // value gives def.
        return jsonObj.optBoolean(hash_key, def);
    }

    /**
     * 得到json中的string数组
     */
    public static String[] getJsonStrArray(String key, JSONObject json) {

        String[] array = null;
        if (json.has(key) && isJsonArray(json, key)) {
            try {
                JSONArray jsonArray = json.getJSONArray(key);
                array = new String[jsonArray.length()];
                for (int i = 0; i < array.length; i++) {
                    // getString turns non-string elements into text, e.g. [1,true] gives
                    // {"1","true"}.
                    array[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Callers always get an array, empty when the key is absent or its value is not an array.
        return array == null ? new String[0] : array;
    }
}
