/*
 * Extends the base store contract with three more value types: Parcelable, string sets and byte
 * arrays. Each has a key-only form and a store-name-first form for both saving and reading. Bulk
 * removal of several keys in one call is added as well. The IMPL self-type is kept, so these saves
 * and removals chain with the base ones.
 */
package com.valsavik.cleaner.util.storebox.mmkv;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.valsavik.cleaner.util.storebox.behavior.StoreBaseBehavior;

import java.util.Set;

public interface MMKVBehavior<IMPL extends MMKVBehavior> extends StoreBaseBehavior<IMPL> {
    IMPL save(@NonNull String key, @NonNull Parcelable value);

    IMPL save(@NonNull String key, @NonNull Set<String> value);

    IMPL save(@NonNull String key, @NonNull byte[] value);

    IMPL save(@NonNull String storeName, @NonNull String key, @NonNull Parcelable value);

    IMPL save(@NonNull String storeName, @NonNull String key, @NonNull Set<String> value);

    IMPL save(@NonNull String storeName, @NonNull String key, @NonNull byte[] value);


    <T extends Parcelable> T getParcelable(@NonNull String key,
                                           Class<T> parcelableClass);

    <T extends Parcelable> T getParcelable(@NonNull String storeName, @NonNull String key,
                                           Class<T> parcelableClass);


    Set<String> getStringSet(@NonNull String key);

    Set<String> getStringSet(@NonNull String storeName, @NonNull String key);


    byte[] getByteArray(@NonNull String key);

    byte[] getByteArray(@NonNull String storeName, @NonNull String key);

    /**
     * Takes a whole array of keys in one call, alongside the single-key remove from the base
     * contract.
     */
    IMPL remove(@NonNull String[] keys);

    /**
     * As in remove(storeName, key), the store name comes first, followed by the keys to delete.
     */
    IMPL remove(@NonNull String storeName, @NonNull String[] keys);


}
