/*
 * Declares a typed key-value store contract: int, String, boolean, long, float and double values
 * are written with save, read back with a matching typed getter and deleted with remove. Every
 * operation comes in two forms, one taking just a key and one also taking a store name as its
 * first argument. Save and remove return the IMPL type parameter, so calls can be chained on the
 * concrete implementation.
 */
package com.valsavik.cleaner.util.storebox.behavior;

import androidx.annotation.NonNull;

/**
 * IMPL is meant to be the implementing type itself, so a chain such as save("a", 1).save("b",
 * true) keeps the concrete type; the bound uses the raw StoreBaseBehavior.
 */
public interface StoreBaseBehavior<IMPL extends StoreBaseBehavior> {
    IMPL save(@NonNull String key, int value);

    IMPL save(@NonNull String key, String value);

    IMPL save(@NonNull String key, boolean value);

    IMPL save(@NonNull String key, long value);

    IMPL save(@NonNull String key, float value);

    IMPL save(@NonNull String key, double value);

    /**
     * The store-name forms mirror the key-only saves one for one, with the store name always
     * placed before the key.
     */
    IMPL save(@NonNull String storeName, @NonNull String key, int value);

    IMPL save(@NonNull String storeName, @NonNull String key, String value);

    IMPL save(@NonNull String storeName, @NonNull String key, boolean value);

    IMPL save(@NonNull String storeName, @NonNull String key, long value);

    IMPL save(@NonNull String storeName, @NonNull String key, float value);

    IMPL save(@NonNull String storeName, @NonNull String key, double value);

    int getInteger(@NonNull String key);

    int getInteger(@NonNull String storeName, @NonNull String key);

    /**
     * Each WithDefault getter takes a caller-supplied fallback of the same type as its result,
     * while the plain getters take none.
     */
    int getIntegerWithDefault(@NonNull String key, int defaultValue);

    int getIntegerWithDefault(@NonNull String storeName, @NonNull String key,
                              int defaultValue);

    String getString(@NonNull String key);

    String getString(@NonNull String storeName, @NonNull String key);

    String getStringWithDefault(@NonNull String key, String defaultValue);

    String getStringWithDefault(@NonNull String storeName, @NonNull String key,
                                String defaultValue);


    boolean getBoolean(@NonNull String key);

    boolean getBoolean(@NonNull String storeName, @NonNull String key);

    boolean getBooleanWithDefault(@NonNull String key, boolean defaultValue);

    boolean getBooleanWithDefault(@NonNull String storeName, @NonNull String key,
                                  boolean defaultValue);


    long getLong(@NonNull String key);

    long getLong(@NonNull String storeName, @NonNull String key);

    long getLongWithDefault(@NonNull String key, long defaultValue);

    long getLongWithDefault(@NonNull String storeName, @NonNull String key,
                            long defaultValue);


    float getFloat(@NonNull String key);

    float getFloat(@NonNull String storeName, @NonNull String key);

    float getFloatWithDefault(@NonNull String key, float defaultValue);

    float getFloatWithDefault(@NonNull String storeName, @NonNull String key,
                              float defaultValue);

    double getDouble(@NonNull String key);

    double getDouble(@NonNull String storeName, @NonNull String key);

    double getDoubleWithDefault(@NonNull String key, double defaultValue);

    double getDoubleWithDefault(@NonNull String storeName, @NonNull String key,
                                double defaultValue);

    /**
     * The two-argument form takes the store name first, then the key.
     */
    IMPL remove(String key);

    IMPL remove(String storeName, String key);
}
