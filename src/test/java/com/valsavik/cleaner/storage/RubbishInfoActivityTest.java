/*
 * Sets up a TestDevice storage holding app-data junk from JunkScanApi28Test.plantAppData plus a
 * 3000-byte APK in Download. It then opens the junk screen and waits for the header total.
 * Afterwards it reads each group from the expandable list adapter as name, size and child file
 * names. It checks the order cache, APK, uninstall residue, and that each group's progress view is
 * hidden. The total adds up as 2.00KB + 2.93KB (3000 / 1024) + 4.00KB = 8.93KB.
 */
package com.valsavik.cleaner.storage;

import static com.valsavik.cleaner.rubbish.RubbishJobTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.JunkScanApi28Test;
import com.valsavik.cleaner.storage.bean.JunkGroup;
import com.valsavik.cleaner.storage.bean.JunkInfo;
import com.valsavik.cleaner.storage.ui.RubbishInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RubbishInfoActivityTest {

    @Test
    public void scanFillsGroupsAndTotal() throws Exception {
        File root = TestDevice.storage(100000, 50000);
        JunkScanApi28Test.plantAppData(root);
        TestDevice.file(root, "Download/a.apk", 3000);
        RubbishInfoActivity screen = Robolectric.buildActivity(RubbishInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RubbishInfoActivity.class)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.junk_listview);
        // Position 0 of the list's adapter is the header view that holds the total size.
        View head = list.getAdapter().getView(0, null, list);
        TextView total = head.findViewById(R.id.tv_total_size);
        // The total only reads 8.93KB once the scan has counted every group, so polling for it
        // also waits for the scan to end.
        await(() -> "8.93KB".contentEquals(total.getText()));

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            JunkGroup group = (JunkGroup) adapter.getGroup(i);
            StringBuilder line = new StringBuilder(group.getName() + " " + group.getTotalSize() + ":");
            for (JunkInfo info : group.getChildren()) {
                // Only the last path element of each child is kept, e.g. the app's folder name or
                // a.apk.
                line.append(' ').append(new File(info.getPath()).getName());
            }
            groups.add(line.toString());
            View row = adapter.getGroupView(i, false, null, list);
            // A hidden progress view on every group row shows that no group is still marked as
            // scanning.
            assertEquals(View.GONE, row.findViewById(R.id.group_progress).getVisibility());
        }
        assertEquals(Arrays.asList("缓存垃圾 2.00KB: com.kept.app", "安装包 2.93KB: a.apk",
                "卸载残留 4.00KB: com.gone.app"), groups);
    }
}
