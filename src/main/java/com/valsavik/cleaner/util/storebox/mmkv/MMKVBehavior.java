package com.valsavik.cleaner.util.storebox.mmkv;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.valsavik.cleaner.util.storebox.behavior.StoreBaseBehavior;

import java.util.Set;

/**
 * Adds the value types this store kind handles beyond the base ones (Parcelable, string sets and
 * raw bytes), keeping the chainable IMPL return.
 */
public interface MMKVBehavior<IMPL extends MMKVBehavior> extends StoreBaseBehavior<IMPL> {
    IMPL save(@NonNull String key, @NonNull Parcelable value);

    IMPL save(@NonNull String key, @NonNull Set<String> value);

    IMPL save(@NonNull String key, @NonNull byte[] value);

    IMPL save(@NonNull String key, @NonNull String storeName, @NonNull Parcelable value);

    IMPL save(@NonNull String key, @NonNull String storeName, @NonNull Set<String> value);

    IMPL save(@NonNull String key, @NonNull String storeName, @NonNull byte[] value);


    <T extends Parcelable> T getParcelable(@NonNull String key,
                                           Class<T> parcelableClass);

    <T extends Parcelable> T getParcelable(@NonNull String key, @NonNull String storeName,
                                           Class<T> parcelableClass);


    Set<String> getStringSet(@NonNull String key);

    Set<String> getStringSet(@NonNull String key, @NonNull String storeName);


    byte[] getByteArray(@NonNull String key);

    byte[] getByteArray(@NonNull String key, @NonNull String storeName);

    IMPL remove(@NonNull String[] keys);

    /**
     * Unlike remove(key, storeName), the store name comes first here, followed by the keys to
     * delete.
     */
    IMPL remove(@NonNull String storeName, @NonNull String[] keys);


}
