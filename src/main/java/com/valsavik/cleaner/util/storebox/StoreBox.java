/*
 * Wraps Tencent's MMKV key-value storage behind one shared StoreBox object. init must run with a
 * context before any save, remove or get call, because each of those goes straight to
 * MMKV.defaultMMKV() or MMKV.mmkvWithID(id). Every save and remove overload writes to either the
 * default store or a store named by id, and returns this cast to IMPL so calls can be chained.
 * Readers come in three sets: plain getters that fall back to the library's defaults, id-scoped
 * getters, and WithDefault variants where the caller names the fallback. No data is kept in the
 * object itself; all of it lives in MMKV.
 */
package com.valsavik.cleaner.util.storebox;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.valsavik.cleaner.util.storebox.mmkv.MMKVBehavior;
import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * IMPL is the type returned by every save and remove, so the chained calls keep that type.
 */
public class StoreBox<IMPL extends StoreBox> implements MMKVBehavior<IMPL> {
    /**
     * Holds the single instance once getInstance has created it.
     */
    private static StoreBox self = null;
    private StoreBox() {
    }
    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static StoreBox getInstance() {
        if (self == null) {
            self = new StoreBox();
        }
        return self;
    }

    public static void init(Context context) {
        // Uses the application context taken from the given one, so any context the caller holds
        // will do.
        MMKV.initialize(context.getApplicationContext());
    }

    /**
     * Writes to the default store; chaining works like save("a", "x").save("b", 1), since each
     * call returns the same object.
     */
    public IMPL save(@NonNull String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 储存key
     * @param value 储存value
     */
    public IMPL save(@NonNull String id, @NonNull String key, String value) {
        // The store named by id is separate from the default store, so key "k" saved here does not
        // overwrite "k" saved by the two-argument overload.
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, int value) {
        // Java picks the overload from the argument's static type: save("k", 5) lands here but
        // save("k", 5L) lands in the long overload, so values must be read back with the matching
        // getter.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }
    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, int value) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }


    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, double value) {
        // A float argument such as 1.5f goes to the float overload, not this one, unless it is
        // cast to double first.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, double value) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, boolean value) {
        // Store with this overload and read with getBoolean or getBooleanWithDefault on the same
        // key.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, boolean value) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }


    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, long value) {
        // Needed for values beyond the int range, such as timestamps in milliseconds, which
        // save("k", int) could not hold.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, long value) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, float value) {
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, float value) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, @NonNull Parcelable value) {
        // MMKV writes the object through its Parcelable form; reading it back needs getParcelable
        // with the same class.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, @NonNull Parcelable value) {
        MMKV.mmkvWithID(id).encode(key, value);
        return (IMPL) this;
    }


    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, @NonNull Set<String> value) {
        // Read back with getStringSet on the same key.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, @NonNull Set<String> value) {
        MMKV.mmkvWithID(id).encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String key, @NonNull byte[] value) {
        // Writes the array's current contents under the key.
        MMKV.defaultMMKV().encode(key, value);
        return (IMPL) this;
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     * @param value 指定value
     */
    public IMPL save(@NonNull String id, @NonNull String key, @NonNull byte[] value) {
        MMKV.mmkvWithID(id).encode(key, value);
        return (IMPL) this;
    }


    public IMPL remove(@NonNull String[] keys) {
        // Deletes all listed keys from the default store in one call.
        MMKV.defaultMMKV().removeValuesForKeys(keys);
        return (IMPL) this;
    }

    public IMPL remove(@NonNull String id, @NonNull String[] keys) {
        // Same as the array form above, limited to the store named by id.
        MMKV mmkv = MMKV.mmkvWithID(id);
        mmkv.removeValuesForKeys(keys);
        return (IMPL) this;
    }

    public IMPL remove(String key) {
        // Removes one key from the default store only; a key of the same name under an id is left
        // in place.
        MMKV.defaultMMKV().remove(key);
        return (IMPL) this;
    }

    public IMPL remove(String id, String key) {
        MMKV.mmkvWithID(id).remove(key);
        return (IMPL) this;
    }


    /// 读取对应key的默认值
    public String getString(@NonNull String key) {
        // Falls back to an empty string instead of null when the key has no value.
        return MMKV.defaultMMKV().decodeString(key,"");
    }

    /// 读取对应key的默认值
    public int getInteger(@NonNull String key) {
        // With no fallback given, a missing key reads as MMKV's default of 0, which cannot be told
        // apart from a stored 0; use getIntegerWithDefault where that matters.
        return MMKV.defaultMMKV().decodeInt(key);
    }

    /// 读取对应key的默认值
    public double getDouble(@NonNull String key) {
        return MMKV.defaultMMKV().decodeDouble(key);
    }

    /// 读取对应key的默认值
    public boolean getBoolean(@NonNull String key) {
        // A missing key reads as false, the same as a stored false.
        return MMKV.defaultMMKV().decodeBool(key);
    }

    /// 读取对应key的默认值
    public long getLong(@NonNull String key) {
        return MMKV.defaultMMKV().decodeLong(key);
    }

    /// 读取对应key的默认值
    public float getFloat(@NonNull String key) {
        return MMKV.defaultMMKV().decodeFloat(key);
    }

    /**
     *
     * @param key 指定key
     */
    public  <T extends Parcelable> T getParcelable(@NonNull String key
            ,Class<T> clazz) {
        // Unlike the primitive getters, this one can return null when the key is absent.
        return MMKV.defaultMMKV().decodeParcelable(key, clazz);
    }

    /**
     *
     * @param key 指定key
     */
    public Set<String> getStringSet(@NonNull String key) {
        // Can return null when nothing was saved under the key.
        return MMKV.defaultMMKV().decodeStringSet(key);
    }

    /**
     *
     * @param key 指定key
     */
    public byte[] getByteArray(@NonNull String key) {
        // Can return null when nothing was saved under the key.
        return MMKV.defaultMMKV().decodeBytes(key);
    }

    /// 读取id下对应key的默认值
    public String getString(@NonNull String id, @NonNull String key) {
        // Reads only the store named by id, so a value saved with the two-argument save is not
        // visible here.
        MMKV mmkv = MMKV.mmkvWithID(id);;
        return mmkv.decodeString(key,"");
    }

    /// 读取id下对应key的默认值
    public int getInteger(@NonNull String id,@NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        // A missing key under this id reads as 0, as in the default-store version.
        return mmkv.decodeInt(key);
    }

    /// 读取id下对应key的默认值
    public double getDouble(@NonNull String id, @NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        return mmkv.decodeDouble(key);
    }

    /// 读取id下对应key的默认值
    public boolean getBoolean(@NonNull String id, @NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        // A missing key under this id reads as false.
        return mmkv.decodeBool(key);
    }

    /// 读取id下对应key的默认值
    public long getLong(@NonNull String id, @NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        return mmkv.decodeLong(key);
    }

    /// 读取id下对应key的默认值
    public float getFloat(@NonNull String id, @NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        return mmkv.decodeFloat(key);
    }

    /**
     *
     * @param id 自定义id
     * @param key 指定key
     */
    public  <T extends Parcelable> T getParcelable(@NonNull String id, @NonNull String key
            , Class<T> clazz) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        // Can return null when the id's store has no entry for the key.
        return mmkv.decodeParcelable(key, clazz);
    }


    /**
     *
     * @param id 自定义id
     * @param key 指定key
     */
    public Set<String> getStringSet(@NonNull String id,@NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        // Can return null when the id's store has no entry for the key.
        return mmkv.decodeStringSet(key);
    }


    /**
     *
     * @param id 自定义id
     * @param key 指定key
     */
    public byte[] getByteArray(@NonNull String id,@NonNull String key) {
        MMKV mmkv = MMKV.mmkvWithID(id);;
        return mmkv.decodeBytes(key);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public String getStringWithDefault(@NonNull String key,String defaultValue) {
        // The caller's fallback replaces the empty string used by getString; passing null here
        // lets a missing key read as null.
        return MMKV.defaultMMKV().decodeString(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public int getIntegerWithDefault(@NonNull String key, int defaultValue) {
        // Lets a stored 0 be told apart from a missing key: with a fallback of -1, a missing key
        // returns -1 while a stored 0 returns 0.
        return MMKV.defaultMMKV().decodeInt(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public double getDoubleWithDefault(@NonNull String key, double defaultValue) {
        return MMKV.defaultMMKV().decodeDouble(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public boolean getBooleanWithDefault(@NonNull String key, boolean defaultValue) {
        // With defaultValue true, a missing key reads as true, unlike getBoolean.
        return MMKV.defaultMMKV().decodeBool(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public long getLongWithDefault(@NonNull String key, long defaultValue) {
        // The fallback applies only when the key is absent, not when a long was stored under it.
        return MMKV.defaultMMKV().decodeLong(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public float getFloatWithDefault(@NonNull String key, float defaultValue) {
        return MMKV.defaultMMKV().decodeFloat(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public String getStringWithDefault(@NonNull String id, @NonNull String key, String defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        // Same fallback rule as the default-store version, scoped to the store named by id.
        return mmkv.decodeString(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public int getIntegerWithDefault(@NonNull String id,@NonNull String key, int defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        // A missing key under id returns defaultValue; a stored value, including 0, is returned as
        // is.
        return mmkv.decodeInt(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public double getDoubleWithDefault(@NonNull String id, @NonNull String key, double defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        return mmkv.decodeDouble(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public boolean getBooleanWithDefault(@NonNull String id, @NonNull String key, boolean defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        return mmkv.decodeBool(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public long getLongWithDefault(@NonNull String id, @NonNull String key, long defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        return mmkv.decodeLong(key,defaultValue);
    }

    /// 读取对应key的默认值,没有值，取默认值
    public float getFloatWithDefault(@NonNull String id, @NonNull String key, float defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(id);
        // Last id-scoped reader; the fallback is returned only when the key is absent under this
        // id.
        return mmkv.decodeFloat(key,defaultValue);
    }

}
