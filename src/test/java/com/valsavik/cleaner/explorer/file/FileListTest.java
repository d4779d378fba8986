/*
 * Plants files on a simulated storage volume and checks the file lists opened from the home cards
 * and from the file explorer. One test reads names and sizes, icons, checked-item deletion and
 * reload on a media-scanner broadcast. Another checks that an unknown or missing category lists
 * nothing. A third checks the explorer's per-category counts and totals, which screen each tile
 * starts, and which destination a recreated explorer shows. Each test gets a fresh volume and
 * storage permission from mount(), and the helpers wait on the main looper until the lists hold
 * the expected rows.
 */
package com.valsavik.cleaner.explorer.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valsavik.TestDevice.idle;
import static com.valsavik.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.explorer.category.FileCategoryActivity;
import com.valsavik.explorer.selector.MediaLoaderConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * One mebibyte, used to place files around the 20 MiB large-file bound.
     */
    private static final long MIB = 1024 * 1024;
    private File root;

    @Before
    public void mount() {
        // Capacity 100,000 and free 40,000 in TestDevice's units; the explorer test's total and
        // free-space texts are derived from these.
        root = TestDevice.storage(100_000, 40_000);
        TestDevice.grantStorage();
    }

    @Test
    public void homeCardsListTheirFilesAndDeleteRemovesTheChecked() throws Exception {
        // Name order differs from size order and from date order.
        TestDevice.file(root, "Music/b.mp3", 3_000).setLastModified(200_000);
        TestDevice.file(root, "Music/a.mp3", 5_000).setLastModified(100_000);
        File pdf = TestDevice.file(root, "Documents/report.pdf", 4_000);
        File txt = TestDevice.file(root, "Documents/notes.txt", 2_000);
        TestDevice.file(root, "Download/pack.zip", 6_000);
        TestDevice.file(root, "Download/app.apk", 7_000);
        TestDevice.file(root, "Movies/big.mkv", 21 * MIB);
        // Idling after setup lets the home screen finish any posted work before its cards are
        // clicked.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Sizes are shown in 1,024-based units: 5,000 B is 4.88 KB, printed 4.9 KB, and 3,000 B is
        // 2.93 KB, printed 2.9 KB.
        assertEquals("[a.mp3 4.9 KB, b.mp3 2.9 KB]", rows(open(home, R.id.layout_music), 2));
        assertEquals("[pack.zip 5.9 KB]", rows(open(home, R.id.layout_archive), 1));
        assertEquals("[app.apk 6.8 KB]", rows(open(home, R.id.layout_apk), 1));
        RecyclerView large = open(home, R.id.layout_big_file);
        assertEquals("[big.mkv 21.0 MB]", rows(large, 1));
        ImageView icon = large.getChildAt(0).findViewById(R.id.ivIcon);
        // A .mkv in the large list gets the video icon, so the icon follows the file's kind, not
        // the list it is in.
        assertEquals(R.drawable.file_icon_video, shadowOf(icon.getDrawable()).getCreatedFromResId());

        RecyclerView docs = open(home, R.id.layout_file);
        assertEquals("[notes.txt 2.0 KB, report.pdf 3.9 KB]", rows(docs, 2));
        Activity screen = (Activity) docs.getContext();
        TextView size = screen.findViewById(R.id.tvSelectedSize);
        docs.getChildAt(0).findViewById(R.id.check_view).performClick();
        // The selected total uses a shorter unit form than the rows: 2,000 B shows as "2.0 K".
        waitFor(() -> "2.0 K".equals(size.getText().toString()));
        screen.findViewById(R.id.tvDeleted).performClick();
        // Deletion runs asynchronously, so the test waits both for the file to be gone and for the
        // total to fall back to "0.0M".
        waitFor(() -> !txt.exists() && "0.0M".equals(size.getText().toString()));
        assertTrue(pdf.exists());
        assertEquals("[report.pdf 3.9 KB]", rows(docs, 1));
        // The media scanner's broadcast reloads the list.
        TestDevice.file(root, "Download/plan.doc", 1_000);
        screen.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(root)));
        // Sizes below 1,024 stay in bytes, so 1,000 B prints as "1000 B".
        assertEquals("[plan.doc 1000 B, report.pdf 3.9 KB]", rows(docs, 2));
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownOrMissingCategoryListsNothing() throws Exception {
        TestDevice.file(root, "Music/a.mp3", 5_000);
        // A category the list screen does not handle and an intent with no category extra must
        // both end with an empty adapter.
        for (Intent intent : new Intent[]{list().putExtra("category", "video"), list()}) {
            FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
            // The pause gives any background load time to post its result before idle() runs it.
            Thread.sleep(300);
            idle();
            RecyclerView view = screen.findViewById(R.id.recyclerView);
            assertEquals(0, view.getAdapter().getItemCount());
        }
    }

    @Test
    public void explorerCountsEachCategoryByItsRulesAndOpensItsList() throws Exception {
        TestDevice.file(root, "Music/a.mp3", 1_000);
        TestDevice.file(root, "Documents/notes.txt", 2_000);
        TestDevice.file(root, "Documents/report.docx", 3_000);
        TestDevice.file(root, "Documents/page.html", 500);       // no document
        TestDevice.file(root, "Download/pack.zip", 4_000);
        // Only .zip counts as an archive here, so the 500 B .rar adds to no tile.
        TestDevice.file(root, "Download/pack.rar", 500);         // no zip
        TestDevice.file(root, "Download/app.apk", 5_000);
        // Exactly 20 MiB is not large; big.mp4, one byte more, is the only large file.
        TestDevice.file(root, "Download/twenty.bin", 20 * MIB);  // not over 20 MiB
        TestDevice.file(root, "Movies/big.mp4", 20 * MIB + 1);
        TestDevice.file(root, "DCIM/p.jpg", 6_000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.layout_file_explorer).performClick();
        // Only create() runs at first, so the navigation host can be checked while it still shows
        // the loading destination.
        ActivityController<FileCategoryActivity> controller = Robolectric.buildActivity(
                FileCategoryActivity.class, shadowOf(home).getNextStartedActivity()).create();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.category_loading, host.getNavController().getCurrentDestination().getId());
        FileCategoryActivity explorer = controller.start().postCreate(null).resume().visible().get();
        // The count views belong to the category destination, so their presence means loading has
        // finished and navigation has moved on.
        waitFor(() -> explorer.findViewById(R.id.category_music_count) != null);

        String[][] expected = {
                {"(1)", "音乐:1000 B"}, {"(1)", "视频:20.0 MB"}, {"(1)", "图片:5.9 KB"},
                {"(2)", "文档:4.9 KB"}, {"(1)", "压缩包:3.9 KB"}, {"(1)", "安装包:4.9 KB"},
                {"(1)", "大文件:20.0 MB"}};
        int[][] ids = {
                {R.id.category_music_count, R.id.category_legend_music},
                {R.id.category_video_count, R.id.category_legend_video},
                {R.id.category_picture_count, R.id.category_legend_picture},
                {R.id.category_document_count, R.id.category_legend_document},
                {R.id.category_zip_count, R.id.category_legend_zip},
                {R.id.category_apk_count, R.id.category_legend_apk},
                {R.id.category_large_file_count, R.id.category_legend_large_file}};
        for (int i = 0; i < ids.length; i++) {
            assertArrayEquals(expected[i], new String[]{text(explorer, ids[i][0]), text(explorer, ids[i][1])});
        }
        // Both texts read as 1,024-based megabytes: 100,000 × 4,096 B is 390.6 MB and 40,000 ×
        // 4,096 B is 156.3 MB.
        assertEquals("总容量：390.6 MB", text(explorer, R.id.sd_card_capacity));
        assertEquals("可用：156.3 MB", text(explorer, R.id.sd_card_available));

        String[] extras = {"music", "doc", "apk", "archive", "largeFile"};
        int[] tiles = {R.id.category_music, R.id.category_document, R.id.category_apk,
                R.id.category_zip, R.id.category_large_file};
        Intent started = null;
        // Each tile's intent is consumed as it is checked; started keeps the last one, for the
        // large-file list, which is then opened.
        for (int i = 0; i < tiles.length; i++) {
            explorer.findViewById(tiles[i]).performClick();
            started = shadowOf(explorer).getNextStartedActivity();
            assertEquals(FileListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(extras[i], started.getStringExtra("category"));
        }
        FileListActivity bigList = Robolectric.buildActivity(FileListActivity.class, started).setup().get();
        assertEquals("[big.mp4 20.0 MB]", rows(bigList.findViewById(R.id.recyclerView), 1));

        int[] mediaTiles = {R.id.category_picture, R.id.category_video};
        String[] mediaTypes = {"1", "3"};
        for (int i = 0; i < mediaTiles.length; i++) {
            explorer.findViewById(mediaTiles[i]).performClick();
            started = shadowOf(explorer).getNextStartedActivity();
            assertEquals(MediaClearActivity.class.getName(), started.getComponent().getClassName());
            // The picture and video tiles write their media type into the shared MediaLoaderConfig
            // singleton, so its selection args show which tile was clicked last.
            assertArrayEquals(new String[]{mediaTypes[i]}, MediaLoaderConfig.getInstance().getMediaSelectionArgs());
        }

        // Turned after loading: the restored category screen stays.
        FileCategoryActivity turned = controller.recreate().get();
        Thread.sleep(300);
        idle();
        assertEquals(R.id.file_category, ((NavHostFragment) turned.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController().getCurrentDestination().getId());
    }

    private static Intent list() {
        return new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class);
    }

    /**
     * Clicks a home card, builds the list screen from the intent that click started, and returns
     * its list.
     */
    private static RecyclerView open(MainActivity home, int card) {
        home.findViewById(card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        return screen.findViewById(R.id.recyclerView);
    }

    /** The rows' names and sizes once the list holds the given number of rows. */
    private static String rows(RecyclerView view, int count) throws InterruptedException {
        // Waiting for both the adapter count and the laid-out child count guarantees getChildAt(i)
        // returns a bound row below.
        waitFor(() -> view.getAdapter().getItemCount() == count && view.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) view.getChildAt(i).findViewById(R.id.tv_size)).getText());
        }
        // List.toString joins the rows as "[a, b]", the form the assertions compare against.
        return rows.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
