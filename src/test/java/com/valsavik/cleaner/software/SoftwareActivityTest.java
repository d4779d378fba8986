/*
 * Robolectric test of the installed-apps screen. It registers packages with the shadow package
 * manager, each with an APK file of a chosen size, then starts the activity and polls its list
 * adapter until the apps appear. It checks that the list is ordered by appSize from largest down,
 * that a FLAG_SYSTEM package is left out, and that a row's uninstall button sends ACTION_DELETE
 * for that package. It also checks that a package-removed broadcast makes the list reload without
 * the removed app. The helpers listed and names read back what the adapter currently holds.
 */
package com.valsavik.cleaner.software;

import static com.valsavik.cleaner.rubbish.RubbishJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.software.bean.AppInfo;
import com.valsavik.cleaner.software.ui.SoftwareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SoftwareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers pkg so that its sourceDir is a real file of apkSize bytes, made by TestDevice.file
     * under the app's files dir. flags goes straight into ApplicationInfo, which is how the system
     * app gets FLAG_SYSTEM.
     */
    private void install(String pkg, String label, long apkSize, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = TestDevice.file(app.getFilesDir(), pkg + "/base.apk", apkSize).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<AppInfo> listed(ListView list) {
        List<AppInfo> apps = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Before the screen sets its adapter the loop runs zero times and returns an empty list,
        // so await can keep polling without a null check of its own.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            apps.add((AppInfo) adapter.getItem(i));
        }
        return apps;
    }

    private static List<String> names(ListView list) {
        return listed(list).stream().map(app -> app.packageName).collect(Collectors.toList());
    }

    @Test
    public void listsUserAppsLargestFirstUninstallsAndReloadsOnRemoval() throws Exception {
        install("com.small.app", "小应用", 1000, 0);
        install("com.big.app", "大应用", 5000, 0);
        install("com.sys.app", "系统应用", 9000, ApplicationInfo.FLAG_SYSTEM);
        SoftwareActivity screen = Robolectric.buildActivity(SoftwareActivity.class,
                new Intent(app, SoftwareActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The list fills after setup returns, so the test waits until the small app shows up.
        await(() -> names(list).contains("com.small.app"));

        List<AppInfo> apps = listed(list);
        // Each adjacent pair must not grow in size: 5000 before 1000 passes, and equal sizes are
        // allowed.
        for (int i = 1; i < apps.size(); i++) {
            assertTrue(apps.get(i - 1).appSize >= apps.get(i).appSize);
        }
        List<String> names = names(list);
        assertFalse(names.contains("com.sys.app"));
        int big = names.indexOf("com.big.app");
        assertTrue(big < names.indexOf("com.small.app"));
        // Builds the big app's row through the adapter so its label can be read and its uninstall
        // button clicked.
        View row = list.getAdapter().getView(big, null, list);
        assertEquals("大应用", ((TextView) row.findViewById(R.id.soft_name)).getText().toString());

        row.findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.big.app", delete.getDataString());

        // The package is removed from the package manager before the broadcast, so the reload it
        // triggers no longer finds it.
        shadowOf(app.getPackageManager()).removePackage("com.big.app");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.big.app")));
        // Both conditions are required, so an empty list caught in the middle of a reload does not
        // pass.
        await(() -> !names(list).contains("com.big.app") && names(list).contains("com.small.app"));
    }
}
