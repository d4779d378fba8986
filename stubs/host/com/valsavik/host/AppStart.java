/*
 * Stand-in for the Android launcher and activity manager: the app's start under Robolectric, the host here.
 * It puts external storage on a folder of files (-Dapp.storage, else Robolectric's empty one), mounted with
 * the figures of the disk that holds it, registers the media provider stand-in over it, starts the manifest's
 * launcher activity as a tap on the app's icon does, starts each screen that a screen asks for, lets the main
 * looper run (-Dapp.seconds, default 3), then prints which screen is showing and its visible texts.
 * No walk through the app. Run: mvn -q test -Dtest=AppStart
 */
package com.valsavik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Block size of the storage figures handed to StatFs. */
    private static final long BLOCK = 4096;

    @Test
    public void start() throws Exception {
        String storage = System.getProperty("app.storage");
        if (storage != null && !storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / BLOCK),
                (int) (root.getUsableSpace() / BLOCK), (int) (root.getUsableSpace() / BLOCK));
        MediaProvider.register();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 3);
        while (System.currentTimeMillis() < end) {
            for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() == null) {
                    System.out.println("Another app is asked for: " + next);
                    continue;
                }
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, next).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                System.out.println("Screen: " + activity.getClass().getName());
                printTexts(activity.getWindow().getDecorView());
                return;
            }
        }
        System.out.println("No screen is showing: the app has closed.");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
