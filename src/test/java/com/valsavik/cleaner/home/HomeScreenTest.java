/*
 * Checks the home screen under both answers to the storage permission request. With storage
 * granted, it sets known storage and memory figures and checks the formatted info texts. It then
 * checks the animated percentages across a pause and resume, taps every card in CARDS and checks
 * the class and extra of each started screen. With both storage permissions denied, it answers the
 * runtime request with denials and dismisses the rationale dialog. It then checks that no card
 * starts anything and that the info texts stay empty.
 */
package com.valsavik.cleaner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.dregree.CoolingActivity;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.explorer.category.FileCategoryActivity;
import com.valsavik.cleaner.explorer.file.FileListActivity;
import com.valsavik.cleaner.info.AboutActivity;
import com.valsavik.cleaner.memory.ui.MemoryCleanActivity;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.cleaner.test.ScanTestActivity;
import com.valsavik.cleaner.view.RoundProgressBar;
import com.valsavik.cleaner.wxksclean.WxKsCleanInfoActivity;
import com.valsavik.explorer.selector.MediaLoaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Each row holds a card view id, the activity it should start, and the value extra() should
     * read for it, or null when the screen gets none. layout_image and layout_video differ only by
     * the config value "1" or "3". layout_wechat and layout_tiktok differ only by isFromKs.
     */
    private static final Object[][] CARDS = {
            {R.id.layout_storage, StorageActivity.class, null},
            {R.id.layout_image, MediaClearActivity.class, "1"},
            {R.id.layout_video, MediaClearActivity.class, "3"},
            {R.id.layout_music, FileListActivity.class, "music"},
            {R.id.layout_file, FileListActivity.class, "doc"},
            {R.id.layout_apk, FileListActivity.class, "apk"},
            {R.id.layout_big_file, FileListActivity.class, "largeFile"},
            {R.id.layout_archive, FileListActivity.class, "archive"},
            {R.id.layout_file_explorer, FileCategoryActivity.class, null},
            {R.id.layout_scan_test, ScanTestActivity.class, null},
            {R.id.layout_cache, RubbishActivity.class, null},
            {R.id.layout_wechat, WxKsCleanInfoActivity.class, "false"},
            {R.id.layout_tiktok, WxKsCleanInfoActivity.class, "true"},
            {R.id.layout_memory, MemoryCleanActivity.class, null},
            {R.id.layout_cold, CoolingActivity.class, null},
            {R.id.tv_about, AboutActivity.class, null},
    };

    @Test
    public void grantedCardsShowTheDeviceFiguresAndOpenTheirScreens() throws Exception {
        TestDevice.storage(100_000, 25_000);
        TestDevice.grantStorage();
        Context app = RuntimeEnvironment.getApplication();
        // The host's own total memory feeds the expected text, so the assertion holds on any
        // machine.
        long totalKb = memTotalKb();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory is 29.5 percent of the total, rounded down in kB. The used share is
        // therefore at least 70.5 percent, which the screen shows as "70%".
        memory.availMem = totalKb * 295 / 1000 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals(Formatter.formatFileSize(app, memory.availMem) + "可用 / "
                + Formatter.formatFileSize(app, totalKb * 1024) + "总量", text(home, R.id.memory_info_tv));
        // 25 000 of 100 000 blocks of 4096 bytes free.
        assertEquals("97.66MB可用 / 390.63MB总量", text(home, R.id.storage_info_tv));
        // Both counts climb to the used share, and again from zero on every resume.
        for (int resume = 0; resume < 2; resume++) {
            // Five seconds of looper time let every count finish climbing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("70%", text(home, R.id.memory_tv));
            assertEquals("70%", text(home, R.id.merory_num_tv));
            // Storage used is 75 000 of 100 000 blocks. Free space is 25 000 × 4096 = 102 400 000
            // bytes, which is 97.66 MB in units of 1 048 576; 409 600 000 bytes gives 390.63 MB.
            assertEquals("75.0%", text(home, R.id.storage_num_tv));
            assertEquals(75f, ((RoundProgressBar) home.findViewById(R.id.progressbar)).getProgress(), 0f);
            // Right after the resume the counts read "0%" again. The next loop pass checks that
            // they climb back to the same values.
            controller.pause().resume();
            assertEquals("0%", text(home, R.id.memory_tv));
            assertEquals("0%", text(home, R.id.storage_num_tv));
        }

        // getNextStartedActivity removes one intent per call, so this empty loop clears the queue
        // before the card taps.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops anything the ad requests started.
        }
        for (Object[] card : CARDS) {
            // Each extra is read straight after its tap, because the media cards share the
            // MediaLoaderConfig singleton and each tap overwrites it.
            home.findViewById((Integer) card[0]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), intent.getComponent().getClassName());
            assertEquals(card[2], extra(intent));
            // Each started screen runs its setup with the real intent and is then paused, stopped
            // and destroyed, so it is not left running during the next tap.
            Robolectric.buildActivity(((Class<?>) card[1]).asSubclass(android.app.Activity.class), intent)
                    .setup().pause().stop().destroy();
        }
        // Runs whatever the destroyed screens left posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedStorageLeavesEveryCardInert() {
        TestDevice.storage(100_000, 25_000);
        // Makes both storage permissions known to the package manager without granting either one.
        for (String name : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen asked for storage during setup. That request's code and permission list
        // are sent back with both denied.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((RationaleDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        // Advances 3 s so any work posted after the dialog closes has run before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops anything the ad requests started.
        }
        for (Object[] card : CARDS) {
            home.findViewById((Integer) card[0]).performClick();
        }
        // None of the taps started a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", text(home, R.id.memory_info_tv));
        assertEquals("", text(home, R.id.storage_info_tv));
    }

    /** The extra a card hands its screen: the file category, the Kuaishou flag or the media type of the clean config. */
    private static String extra(Intent intent) {
        // The checks run in order. A category extra wins first. Next, WxKsCleanInfoActivity's
        // isFromKs is turned into "true" or "false", with false when the extra is absent. For
        // MediaClearActivity the value comes from the shared config. Any other intent must carry
        // no extras and yields null.
        if (intent.hasExtra("category")) {
            return intent.getStringExtra("category");
        }
        if (intent.getComponent().getClassName().equals(WxKsCleanInfoActivity.class.getName())) {
            return String.valueOf(intent.getBooleanExtra("isFromKs", false));
        }
        if (intent.getComponent().getClassName().equals(MediaClearActivity.class.getName())) {
            return MediaLoaderConfig.getInstance().getMediaSelectionArgs()[0];
        }
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        return null;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first line of the host's /proc/meminfo, which on Linux is the MemTotal line in kB,
     * and keeps only its digits; "MemTotal: 16318480 kB" becomes 16318480.
     */
    private static long memTotalKb() throws Exception {
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
        }
    }
}
