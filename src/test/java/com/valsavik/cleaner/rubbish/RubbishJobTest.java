/*
 * Drives the junk screen on a fresh volume of 100 000 blocks with storage granted. The tests scan
 * planted APK files, uncheck entries, hand the checked ones to the clean screen, and stop and
 * restart a scan. The static helpers are also used by JunkScanApi28Test. await alternates short
 * real sleeps with looper time, so background threads can post their results to the main thread.
 * scan opens the junk screen and waits for its result layout. row and cleanButton read views
 * straight from the flat adapter of the expandable list.
 */
package com.valsavik.cleaner.rubbish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.rubbish.ui.RubbishCleanAtvity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.explorer.files.bean.FileInfo;
import com.valsavik.explorer.files.category.CategoryViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RubbishJobTest {
    /**
     * Root of the fake storage; each test plants its files under it.
     */
    private File root;

    @Before
    public void setUp() {
        root = TestDevice.storage(100000, 50000);
        TestDevice.grantStorage();
    }

    /** Runs the main looper on while background work goes on, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so background threads can progress, then advances
        // the main looper 100 ms so their posted results are delivered. 200 passes add up to 20 s
        // of looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still does not hold after the last pass.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the junk screen and waits until the scan shows its result list. */
    static RubbishActivity scan(Intent intent) throws InterruptedException {
        RubbishActivity activity = Robolectric.buildActivity(RubbishActivity.class, intent).setup().get();
        // two_layout becoming visible marks the end of a scan.
        await(() -> activity.findViewById(R.id.two_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    static Intent junkScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), RubbishActivity.class);
    }

    static View row(ExpandableListView list, int position) {
        // No convertView is passed, so the adapter builds the row from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    static TextView cleanButton(ExpandableListView list) {
        // The clean button sits in the last flat row, after the groups.
        return row(list, list.getAdapter().getCount() - 1).findViewById(R.id.clean_tv);
    }

    @Test
    public void scanFromHomeListsApksAndCleanDeletesOnlyCheckedOnes() throws Exception {
        // Two APKs of 3000 and 5000 bytes: 8000 bytes in all is 7.8125 KB, shown as "7.81KB".
        File keep = TestDevice.file(root, "Download/keep.apk", 3000);
        File gone = TestDevice.file(root, "Download/gone.apk", 5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_cache).performClick();
        // Scans with the intent the home card started, so whatever that intent carries reaches the
        // junk screen.
        RubbishActivity rubbish = scan(shadowOf(main).getNextStartedActivity());
        assertEquals("7.81KB", ((TextView) rubbish.findViewById(R.id.tv_total_size)).getText().toString());

        ExpandableListView list = rubbish.findViewById(R.id.junk_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            titles.add(((RubbishInfo) adapter.getGroup(i)).getTitle());
        }
        // Group order is fixed, and the APKs are group 1.
        assertEquals(Arrays.asList("缓存清理", "安装包", "缩略图", "卸载残留"), titles);
        RubbishInfo apks = (RubbishInfo) adapter.getGroup(1);
        assertEquals(8000, apks.getTotalSize());
        int keepIndex = -1;
        // Every APK found starts checked. keep's index is searched for because the list order is
        // not assumed.
        for (int i = 0; i < apks.getChildInfoList().size(); i++) {
            FileInfo info = apks.getChildInfoList().get(i);
            assertTrue(info.Selected);
            if (info.filePath.equals(keep.getAbsolutePath())) keepIndex = i;
        }
        assertEquals("清理7.81KB", cleanButton(list).getText().toString());

        // Tapping the group header expands group 1 so its child rows respond.
        adapter.getGroupView(1, false, null, list).performClick();
        assertTrue(list.isGroupExpanded(1));
        // Unchecking keep removes its 3000 bytes: 5000 remain, and 5000 / 1024 = 4.88KB, which row
        // 0 and the clean button both show.
        adapter.getChildView(1, keepIndex, false, null, list).performClick();
        assertEquals(5000, apks.getTotalSize());
        assertEquals("4.88KB", ((TextView) row(list, 0).findViewById(R.id.tv_total_size)).getText().toString());
        TextView clean = cleanButton(list);
        assertEquals("清理4.88KB", clean.getText().toString());

        // The storage screen is checked first, so the next intent read afterwards is the one the
        // clean tap starts.
        rubbish.findViewById(R.id.phone_sh).performClick();
        assertEquals(StorageActivity.class.getName(),
                shadowOf(rubbish).getNextStartedActivity().getComponent().getClassName());
        // Cleaning hands the checked files to RubbishCleanAtvity and finishes the junk screen.
        clean.performClick();
        Intent next = shadowOf(rubbish).getNextStartedActivity();
        assertEquals(RubbishCleanAtvity.class.getName(), next.getComponent().getClassName());
        assertTrue(rubbish.isFinishing());
        RubbishCleanAtvity cleaner = Robolectric.buildActivity(RubbishCleanAtvity.class, next).setup().get();
        TextView state = cleaner.findViewById(R.id.state);
        // The disk is checked only once the state label shows the expected text: the unchecked APK
        // must survive.
        await(() -> "空间释放已完成".contentEquals(state.getText()));
        assertFalse(gone.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void cleanWithNothingCheckedOnlyToasts() throws Exception {
        TestDevice.file(root, "Download/only.apk", 1000);
        RubbishActivity rubbish = scan(junkScreen());
        ExpandableListView list = rubbish.findViewById(R.id.junk_listview);
        // Child 0 of group 1 is the only APK, so this tap leaves nothing checked.
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list).performClick();
        cleanButton(list).performClick();
        // With nothing checked, the tap only shows a toast and the screen stays open.
        assertEquals("您当前未选中任何文件", ShadowToast.getTextOfLatestToast());
        assertFalse(rubbish.isFinishing());
    }

    @Test
    public void stopHaltsTheScanAndRescanFinishesIt() throws Exception {
        TestDevice.file(root, "Download/only.apk", 1000);
        RubbishActivity rubbish = Robolectric.buildActivity(RubbishActivity.class, junkScreen()).setup().get();
        // While a scan runs, clean_tv acts as the stop button.
        TextView button = rubbish.findViewById(R.id.clean_tv);
        // The first tap stops the scan at once and switches the label to the rescan text.
        button.performClick();
        assertEquals("重新扫描", button.getText().toString());
        // Five seconds later the result layout is still hidden and apk_progress still shows, so
        // the stopped scan did not complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, rubbish.findViewById(R.id.two_layout).getVisibility());
        assertEquals(View.VISIBLE, rubbish.findViewById(R.id.apk_progress).getVisibility());
        // The second tap starts a rescan, and the label returns to the stop text.
        button.performClick();
        assertEquals("停止", button.getText().toString());

        // Stopped while the APK query runs: its answer, and its replay to the rescan, move nothing on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The third tap stops the rescan 500 ms in.
        button.performClick();
        CategoryViewModel files = new ViewModelProvider(rubbish).get(CategoryViewModel.class);
        // Waits until the file category query has delivered its cursor, then five more seconds;
        // the result layout must still be hidden.
        await(() -> files.getCategoryCursorChanged().getValue() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, rubbish.findViewById(R.id.two_layout).getVisibility());
        // The fourth tap rescans. Once that rescan completes, the APK group holds the single
        // planted file, exactly once, at 1000 bytes.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rubbish.findViewById(R.id.apk_progress).getVisibility());
        await(() -> rubbish.findViewById(R.id.two_layout).getVisibility() == View.VISIBLE);
        RubbishInfo apks = (RubbishInfo) ((ExpandableListView) rubbish.findViewById(R.id.junk_listview))
                .getExpandableListAdapter().getGroup(1);
        assertEquals(1, apks.getChildInfoList().size());
        assertEquals(1000, apks.getTotalSize());
    }
}
