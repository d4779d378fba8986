/*
 * Opens three screens the way a user would, by tapping a home-screen card with storage granted,
 * and checks what each does over simulated time: the memory clean, the cooling animation and the
 * layout_tiktok card's screen. The helper open() drives the home screen and then builds the
 * started activity from its intent. The tests move through each timed state by advancing the
 * Robolectric main looper with idleFor. The memory test swaps in the KillLog shadow, whose static
 * list keeps kill requests for the whole run, so the test empties it before use.
 */
package com.valsavik.cleaner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.explorer.selector.MediaLoaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanScreensTest {

    @Test
    @Config(shadows = KillLog.class)
    public void memoryCleanKillsTheBackgroundProcessesAndFinishesAfterSixSeconds() {
        // The shadowed ActivityManager is the one the app gets from the same application, so the
        // memory screen sees the process list set here.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only processes whose importance constant is above IMPORTANCE_SERVICE (cached 400, gone
        // 1000) are expected to be killed. They are killed in list order, with every package of a
        // multi-package process.
        shadowOf(am).setProcesses(Arrays.asList(
                process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.front"),
                process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE, "com.service"),
                process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "com.cached.a", "com.cached.b"),
                process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE, "com.gone")));
        // killed is static and may still hold entries from earlier tests. It must be emptied
        // before the screen opens, because the kills already happen while open() builds the
        // screen.
        KillLog.killed.clear();

        Activity screen = open(R.id.layout_memory);
        assertEquals(Arrays.asList("com.cached.a", "com.cached.b", "com.gone"), KillLog.killed);
        TextView text = screen.findViewById(R.id.momroy_fast);
        // At 5.5 s the label still reads the first expected text. 600 ms more brings the total to
        // 6.1 s, past the six-second mark, and the label changes to the second text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500));
        assertEquals("正在清理内存…", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("内存清理已完成", text.getText().toString());
        // Tapping back_img must finish the screen.
        screen.findViewById(R.id.back_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void coolingLetsTheSnowFallThenShowsTheResult() {
        Activity screen = open(R.id.layout_cold);
        View snow = screen.findViewById(R.id.falling);
        // Records the 100 flake ovals before the looper has advanced any frame.
        List<RectF> before = flakes(snow);
        assertEquals(100, before.size());
        // After 100 ms of looper time, at least 70 of the 100 flakes must sit lower than before.
        // Flakes are compared by index, so the view must draw them in the same order each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<RectF> after = flakes(snow);
        int fallen = 0;
        for (int i = 0; i < 100; i++) {
            fallen += after.get(i).top > before.get(i).top ? 1 : 0;
        }
        assertTrue("flakes fallen: " + fallen, fallen >= 70);
        // The result view ture stays hidden while the snow falls.
        assertEquals(View.GONE, screen.findViewById(R.id.ture).getVisibility());

        // Five more seconds end the animation: the snow view is hidden, and ture and ture_tv are
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, snow.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ture).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ture_tv).getVisibility());
    }

    @Test
    public void kuaishouCleanShowsItsTitleAndOpensPicturesAndStorage() {
        Activity screen = open(R.id.layout_tiktok);
        assertEquals("快手清理", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // finish_clean_num must read as one digit, a point and one digit, such as "3.7".
        assertTrue(((TextView) screen.findViewById(R.id.finish_clean_num)).getText().toString().matches("\\d\\.\\d"));

        screen.findViewById(R.id.pic_rt).performClick();
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaClearActivity.class.getName(), pictures.getComponent().getClassName());
        // The media type travels in the MediaLoaderConfig singleton, not in the intent. "1" is the
        // same value the home screen's layout_image card sets.
        assertEquals("1", MediaLoaderConfig.getInstance().getMediaSelectionArgs()[0]);
        screen.findViewById(R.id.iphone_rt).performClick();
        assertEquals(StorageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the card on the home screen (storage granted) and opens the screen it starts. */
    private static Activity open(int card) {
        // 100 000 blocks with 25 000 free, then storage granted, so the home cards respond to
        // taps.
        TestDevice.storage(100_000, 25_000);
        TestDevice.grantStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the home screen posted during setup before the card is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(card).performClick();
        // The started activity is rebuilt from the class named in the intent, and the intent is
        // passed along so its extras reach the screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns an unknown class name into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Where each snow flake is drawn now. */
    private static List<RectF> flakes(View snow) {
        List<RectF> ovals = new ArrayList<>();
        // Draws onto a Canvas that records every drawOval call. Each RectF is copied, so the list
        // keeps the positions as they were at draw time.
        snow.draw(new Canvas() {
            @Override
            public void drawOval(RectF oval, Paint paint) {
                ovals.add(new RectF(oval));
            }
        });
        return ovals;
    }

    /**
     * pkgList takes several packages, so one process entry can stand for more than one package, as
     * com.cached.a and com.cached.b do.
     */
    private static ActivityManager.RunningAppProcessInfo process(int importance, String... packages) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.importance = importance;
        info.pkgList = packages;
        return info;
    }

    /** Keeps every package the app asks the system to kill. */
    @Implements(ActivityManager.class)
    public static class KillLog extends ShadowActivityManager {
        /**
         * Static because Robolectric creates shadow instances itself, so the test can only reach
         * the records through the class. It is shared by every use and is never cleared here.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Records the package instead of killing anything.
            killed.add(packageName);
        }
    }
}
