/*
 * Runs the junk scans on API 28 against four planted Android/data package folders with known sizes
 * and install states. plantAppData writes the files and registers three of the packages with the
 * shadow package manager. setUp does this before each test on a volume of 100 000 blocks with
 * storage granted. One test reads the cache and leftover groups from the junk screen's list, the
 * other reads the texts of the scan test screen. Both wait with RubbishJobTest.await, since the
 * scans finish in background work.
 */
package com.valsavik.cleaner.rubbish;

import static com.valsavik.cleaner.rubbish.RubbishJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.test.ScanTestActivity;
import com.valsavik.explorer.files.bean.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** The SDK_INT <= 28 scans of app caches and uninstall leftovers under Android/data. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class JunkScanApi28Test {

    /**
     * Under Android/data: com.kept.app (launchable, 2048 bytes in cache/), com.plain.app (launchable,
     * no cache or file folder, 500 bytes), com.service.app (installed without launch intent, 1000
     * bytes), com.gone.app (uninstalled, 4096 bytes).
     */
    public static void plantAppData(File root) throws Exception {
        // Of the four packages, only com.kept.app has a cache/ folder.
        TestDevice.file(root, "Android/data/com.kept.app/cache/a.tmp", 2048);
        TestDevice.file(root, "Android/data/com.plain.app/x.dat", 500);
        TestDevice.file(root, "Android/data/com.service.app/db.dat", 1000);
        // com.gone.app gets files but is never installed.
        TestDevice.file(root, "Android/data/com.gone.app/old.dat", 4096);
        install("com.kept.app", true);
        install("com.plain.app", true);
        install("com.service.app", false);
    }

    /**
     * Registers pkg as installed. A launchable package also gets an activity whose filter answers
     * ACTION_MAIN with CATEGORY_LAUNCHER, so a launcher query for it finds a match.
     */
    private static void install(String pkg, boolean launchable) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            // The filter is attached to an activity added just before it.
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts on fresh storage with 100 000 blocks, 50 000 of them free.
        File root = TestDevice.storage(100000, 50000);
        TestDevice.grantStorage();
        plantAppData(root);
    }

    @Test
    public void junkScanAddsCachesAndLeftovers() throws Exception {
        RubbishActivity rubbish = RubbishJobTest.scan(RubbishJobTest.junkScreen());
        ExpandableListView list = rubbish.findViewById(R.id.junk_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 holds app caches and group 3 holds uninstall leftovers, following the group
        // order asserted in RubbishJobTest.
        RubbishInfo caches = (RubbishInfo) adapter.getGroup(0);
        RubbishInfo remains = (RubbishInfo) adapter.getGroup(3);
        // Only com.kept.app counts as a cache, because it alone has a cache/ folder.
        assertEquals(1, caches.getChildInfoList().size());
        FileInfo cache = caches.getChildInfoList().get(0);
        assertEquals("com.kept.app", cache.fileName);
        assertEquals(2048, cache.fileSize);
        // com.service.app is installed, so its 1000 bytes are not listed as a leftover even though
        // it has no launcher activity.
        assertEquals(1, remains.getChildInfoList().size());
        assertEquals("com.gone.app", remains.getChildInfoList().get(0).fileName);
        assertEquals(4096, remains.getTotalSize());
        // 2048 + 4096 = 6144 bytes = 6.00KB. The 500 and 1000 bytes of the other two packages are
        // not counted.
        assertEquals("6.00KB", ((TextView) rubbish.findViewById(R.id.tv_total_size)).getText().toString());
    }

    @Test
    public void scanTestScreenListsCachesAndLeftoversWithSizes() throws Exception {
        ScanTestActivity screen = Robolectric.buildActivity(ScanTestActivity.class).setup().get();
        TextView caches = screen.findViewById(R.id.tvCacheInfo);
        TextView remains = screen.findViewById(R.id.tvUninstallInfo);
        // Waits until both views have text; by then the progress bar must be hidden.
        await(() -> caches.length() > 0 && remains.length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
        // Each entry is the package name, four spaces, "size :", two spaces and the size with one
        // decimal (2048 bytes gives 2.0 KB), ended by CRLF.
        assertEquals("缓存文件信息：\r\ncom.kept.app    size :  2.0 KB\r\n", caches.getText().toString());
        assertEquals("卸载残留信息：\r\ncom.gone.app    size :  4.0 KB\r\n", remains.getText().toString());
    }
}
