package com.valsavik.cleaner;

import android.app.Activity;
import android.os.Bundle;

import com.valsavik.base.BaseApplication;
import com.valsavik.cleaner.util.TTAdManagerHolder;
import com.valsavik.cleaner.util.storebox.StoreBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. BaseApplication.onCreate sets the app context; StoreBox and the ad SDK
 * holder start next, before any screen. Every open Activity is tracked so appExit can close them.
 */
public class MyApplication extends BaseApplication {

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        StoreBox.init(this);
        TTAdManagerHolder.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Closes every screen of the app. The process itself is left running.
     */
    public static void appExit() {
        MyApplication app = (MyApplication) getAppContext();
        for (Activity activity : new ArrayList<>(app.activities)) {
            activity.finish();
        }
    }
}
