/*
 * Adapts RxJava's Action1 so subscribers implement onEvent instead of call.
 */
package com.valsavik.cleaner.util.RxBus;

import rx.functions.Action1;

public abstract class Callback<T> implements Action1<T> {

    public abstract void onEvent(T param);

    @Override
    public void call(T param) {
        onEvent(param);
    }

}
