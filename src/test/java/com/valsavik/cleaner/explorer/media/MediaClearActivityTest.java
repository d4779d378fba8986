/*
 * Checks the media grid screen and its preview on planted pictures and a video: badges and
 * thumbnails, size totals of the selection, deletion through the media provider, a numbered
 * selection capped at a limit, album filtering with counts, the no-permission screen, bar hiding
 * in the preview, and video playback through an outside viewer. plant() puts three images in two
 * folders plus one video, with distinct modification times so the grid order is known. Most tests
 * set the media type on a fresh MediaLoaderConfig before building the screen; the home-card test
 * reaches the grid through MainActivity instead. Helpers wait on the main looper and read the
 * selection from the screen's view model.
 */
package com.valsavik.cleaner.explorer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.valsavik.TestDevice.idle;
import static com.valsavik.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.valsavik.TestDevice;
import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.explorer.preview.MediaPreviewActivity;
import com.valsavik.cleaner.util.TextFormater;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.MediaLoaderConstant;
import com.valsavik.explorer.selector.entity.Media;
import com.valsavik.explorer.selector.loader.AlbumMediaLoader;
import com.valsavik.explorer.selector.model.MediaListViewModel;
import com.valsavik.explorer.selector.model.SelectedItemCollection;
import com.valsavik.explorer.selector.ui.selector.MediaSelectorBaseActivity;
import com.valsavik.explorer.selector.ui.permission.CmnNoPermissionFragment;
import com.valsavik.explorer.widget.CheckView;
import com.valsavik.host.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaClearActivityTest {

    private File root;
    private File a;
    private File b;
    private File c;
    private File video;

    @Before
    public void plant() throws Exception {
        // Each test starts from a fresh volume, so earlier deletions do not carry over.
        root = TestDevice.storage(100_000, 50_000);
        // Newest first in the grid: a, b, c.
        a = planted("DCIM/Camera/a.jpg", 3_000, 3);
        b = planted("DCIM/Camera/b.gif", 5_000, 2);
        c = new File(root, "Pictures/Shots/c.png");
        c.getParentFile().mkdirs();
        // Only c is written as a real PNG of 40×30 pixels, so its file length is whatever ImageIO
        // writes; totals that include it use c.length() instead of a fixed number.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", c);
        // 60,000 ms, one minute, makes c the oldest picture and so the last cell.
        c.setLastModified(60_000);
        video = planted("Movies/v.mp4", 9_000, 4);
    }

    /**
     * Plants a file of the given size and sets its modification time to that many minutes, in
     * milliseconds: 3 gives 180,000.
     */
    private File planted(String path, long size, long minutes) throws Exception {
        File file = TestDevice.file(root, path, size);
        file.setLastModified(minutes * 60_000);
        return file;
    }

    @Test
    public void homeImageCardSelectsAndDeletesPictures() {
        TestDevice.grantStorage();
        // Registering DeleteWatch at the provider's authority lets the test see which thread the
        // grid's delete ran on.
        Robolectric.setupContentProvider(DeleteWatch.class, MediaProvider.AUTHORITY);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.layout_image).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MediaClearActivity screen = Robolectric.buildActivity(MediaClearActivity.class, intent).setup().get();
        // Only the three images appear; the video is not part of the image grid.
        RecyclerView grid = grid(screen, 3);
        // Cell 1 is b.gif, the only GIF, so it alone shows the GIF badge.
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.gif).getVisibility());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.gif).getVisibility());
        // The real picture's thumbnail comes through Glide from its content:// uri.
        waitFor(() -> ((ImageView) cell(grid, 2).findViewById(R.id.media_thumbnail)).getDrawable() != null);
        TextView size = screen.findViewById(R.id.tvSelectedSize);
        assertEquals("0.0M", size.getText().toString());

        cell(grid, 0).findViewById(R.id.check_view).performClick();
        cell(grid, 2).findViewById(R.id.check_view).performClick();
        // The expected total is formatted by the same TextFormater call the screen uses, so it
        // does not depend on the format's rounding.
        String total = TextFormater.dataSizeFormat(3_000 + c.length());
        waitFor(() -> total.equals(size.getText().toString()));

        screen.findViewById(R.id.tvDeleted).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The delete must run off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), DeleteWatch.deleter);
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertTrue(video.exists());
        // The selection goes with the deleted pictures.
        waitFor(() -> "0.0M".equals(size.getText().toString()));
        // After the deletion only b is left, at position 0, so checking it gives a total of 5,000
        // B.
        check(grid, 0);
        waitFor(() -> TextFormater.dataSizeFormat(5_000).equals(size.getText().toString()));
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countableSelectionStopsAtTheLimit() {
        TestDevice.grantStorage();
        MediaLoaderConfig config = MediaLoaderConfig.getCleanInstance();
        config.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
        config.countable = true;
        // Numbered selection with room for two items.
        config.maxSelectable = 2;
        ActivityController<MediaClearActivity> controller = Robolectric.buildActivity(MediaClearActivity.class).setup();
        MediaClearActivity screen = controller.get();
        RecyclerView grid = grid(screen, 3);

        // Checking c first and a second numbers them 1 and 2.
        check(grid, 2);
        check(grid, 0);
        CheckView third = cell(grid, 1).findViewById(R.id.check_view);
        // At the limit the unchecked cell's box is disabled, yet a click on it still reaches the
        // screen, which shows the limit toast and leaves b unchecked.
        assertFalse(third.isEnabled());
        third.performClick();
        idle();
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals(1, numberOf(screen, c));
        assertEquals(2, numberOf(screen, a));
        assertEquals(CheckView.UNCHECKED, numberOf(screen, b));

        // Unchecking the first renumbers the second and frees the limit.
        check(grid, 2);
        // Removing the first pick moves the second from number 2 to number 1, and with only one
        // checked the cap no longer disables b.
        assertEquals(1, numberOf(screen, a));
        assertTrue(cell(grid, 1).findViewById(R.id.check_view).isEnabled());

        // A turned screen keeps the selection.
        MediaClearActivity turned = controller.recreate().get();
        assertEquals(1, numberOf(turned, a));
    }

    @Test
    public void albumListCountsEachFolderAndFiltersTheGrid() {
        TestDevice.grantStorage();
        MediaLoaderConfig.getCleanInstance().setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
        MediaClearActivity screen = Robolectric.buildActivity(MediaClearActivity.class).setup().get();
        RecyclerView grid = grid(screen, 3);
        TextView selected = screen.findViewById(R.id.selected_album);
        assertEquals("全部", selected.getText().toString());

        ListView list = openAlbums(selected);
        ListAdapter albums = list.getAdapter();
        // One row for all media, then one per folder, each with its media count.
        assertEquals(3, albums.getCount());
        assertEquals("全部 3", row(albums, list, 0));
        assertEquals("Camera 2", row(albums, list, 1));
        assertEquals("Shots 1", row(albums, list, 2));

        // A delete inside a folder album reloads that album.
        list.performItemClick(albums.getView(1, null, list), 1, albums.getItemId(1));
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        check(grid, 0);
        screen.findViewById(R.id.tvDeleted).performClick();
        // The delete must update the open album's count in the list as well as removing the file.
        waitFor(() -> !a.exists() && "Camera 1".equals(row(albums, list, 1)));
        assertEquals("Camera", ((MediaListViewModel) screen.getViewModel()).getCurrentAlbum().getDisplayName());
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Camera", selected.getText().toString());

        // The preview pages through the album shown and deletes the tapped picture.
        ListView again = openAlbums(selected);
        // The adapter from the first list is reused for the reopened list; row 2 is Shots, holding
        // only c.
        again.performItemClick(albums.getView(2, null, again), 2, albums.getItemId(2));
        waitFor(() -> "Shots".equals(selected.getText().toString()) && grid.getAdapter().getItemCount() == 1);
        cell(grid, 0).findViewById(R.id.media_thumbnail).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        // The preview gets only the shown album's single picture, not all of them.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        preview.findViewById(R.id.btn_delete).performClick();
        assertFalse(c.exists());
        assertTrue(b.exists());
        // The emptied album leaves the list, and the grid shows all.
        waitFor(() -> "全部".equals(selected.getText().toString()));
        grid(screen, 1);
    }

    @Test
    public void deniedStorageShowsTheNoPermissionScreen() {
        // Registering both storage permissions with the package manager lets them be requested;
        // unlike the other tests, none is granted here.
        for (String name : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
        MediaLoaderConfig.getCleanInstance().setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
        MediaClearActivity screen = Robolectric.buildActivity(MediaClearActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request is answered as if the user refused both permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        ((RationaleDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        idle();
        // The selector fragment sits inside the primary navigation fragment, and the no-permission
        // screen goes into its list container.
        Fragment selector = screen.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
        Fragment shown = selector.getChildFragmentManager().findFragmentById(R.id.list_container);
        assertTrue(shown instanceof CmnNoPermissionFragment);
    }

    @Test
    public void thumbnailOpensPreviewWhichChecksPagesTogglesBarsAndDeletes() {
        TestDevice.grantStorage();
        MediaLoaderConfig.getCleanInstance().setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
        ActivityController<MediaClearActivity> list = Robolectric.buildActivity(MediaClearActivity.class).setup();
        RecyclerView grid = grid(list.get(), 3);
        // Cell 1 is b, so the preview should start at page 1 with no preselection.
        cell(grid, 1).findViewById(R.id.media_thumbnail).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("selected", true));
        assertEquals(1, intent.getIntExtra("startPosition", -1));

        ActivityController<MediaPreviewActivity> preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        MediaPreviewActivity screen = preview.get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());

        // The check toggles the shown picture in the preview's selection.
        screen.findViewById(R.id.checkView).performClick();
        idle();
        assertTrue(selection(screen).isSelected(media(screen, b)));
        screen.findViewById(R.id.checkView).performClick();
        idle();
        assertFalse(selection(screen).isSelected(media(screen, b)));
        // Page 2 is c, the picture that the delete below removes.
        pager.setCurrentItem(2);
        idle();

        // A tap on the picture slides the bars away, a second brings them back.
        View top = screen.findViewById(R.id.topToolbar);
        View bottom = screen.findViewById(R.id.bottomToolbar);
        assertTrue(top.getMeasuredHeight() > 0);
        tapPicture(screen);
        // Hiding moves the top bar up by its own height and the bottom bar down by its own, within
        // half a pixel.
        assertEquals(-top.getMeasuredHeight(), top.getTranslationY(), 0.5f);
        assertEquals(bottom.getMeasuredHeight(), bottom.getTranslationY(), 0.5f);
        tapPicture(screen);
        assertEquals(0f, top.getTranslationY(), 0.5f);

        // Deleting in the preview removes the current page's file and closes the preview.
        screen.findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertTrue(screen.isFinishing());
        // Both controllers are torn down, and the looper is idled afterwards to run any work the
        // teardown posts.
        preview.pause().stop().destroy();
        list.pause().stop().destroy();
        idle();
    }

    @Test
    public void videoCardShowsDurationAndPlaysInAViewer() {
        // 75,000 ms is 1 minute 15 seconds, so the cell should print "01:15".
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        TestDevice.grantStorage();
        MediaLoaderConfig.getCleanInstance().setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_ALL);
        MediaClearActivity list = Robolectric.buildActivity(MediaClearActivity.class).setup().get();
        RecyclerView grid = grid(list, 1);
        TextView duration = cell(grid, 0).findViewById(R.id.video_duration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("01:15", duration.getText().toString());

        cell(grid, 0).findViewById(R.id.media_thumbnail).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 1 && page(screen) != null);
        View play = page(screen).requireView().findViewById(R.id.videoPlayButton);
        assertEquals(View.VISIBLE, play.getVisibility());
        // With activity checking on, starting an intent no activity resolves throws, and the
        // screen answers with the no-viewer toast; with it off, the intent is only recorded and
        // can be read back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        play.performClick();
        idle();
        assertEquals("没有支持视频预览的应用", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        play.performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        // The viewer gets the video's content uri from the media store, not a file path.
        assertEquals(media(screen, video).getContentUri(), viewer.getData());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    // --- helpers ---

    /** The media provider, noting the thread its last delete ran on. */
    public static class DeleteWatch extends MediaProvider {
        /**
         * Volatile because it is written on the provider's delete thread and read on the test
         * thread.
         */
        static volatile Thread deleter;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleter = Thread.currentThread();
            return super.delete(uri, selection, selectionArgs);
        }
    }


    /**
     * Waits until the list view exists, has an adapter and holds exactly count items, then returns
     * it.
     */
    private static RecyclerView grid(Activity screen, int count) {
        waitFor(() -> {
            RecyclerView grid = screen.findViewById(R.id.recyclerView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == count;
        });
        return screen.findViewById(R.id.recyclerView);
    }

    private static View cell(RecyclerView grid, int position) {
        // Idling first lets pending layout run, so the view holder at that position is bound
        // before it is read.
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a cell's check box and idles until the selection has updated.
     */
    private static void check(RecyclerView grid, int position) {
        cell(grid, position).findViewById(R.id.check_view).performClick();
        idle();
    }

    private static SelectedItemCollection selection(Activity screen) {
        return ((MediaListViewModel) ((MediaSelectorBaseActivity) screen).getViewModel()).getSelectedCollection();
    }

    /** The media store row of a planted file, as the grid reads it. */
    private static Media media(Activity screen, File file) {
        // The row is found by its file path in the _data column; try-with-resources closes the
        // cursor once Media.valueOf has read it.
        try (Cursor row = screen.getContentResolver().query(AlbumMediaLoader.QUERY_URI, null,
                "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            row.moveToFirst();
            return Media.valueOf(row);
        }
    }

    private static int numberOf(Activity screen, File file) {
        // The selection's number for this file; CheckView.UNCHECKED when it is not selected.
        return selection(screen).checkedNumOf(media(screen, file));
    }

    /** The page fragment shown by the preview's pager. */
    private static Fragment page(MediaPreviewActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", and with
        // default item ids that is the current position.
        return screen.getSupportFragmentManager().findFragmentByTag(MediaPreviewActivity.TAG)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
    }

    private static void tapPicture(MediaPreviewActivity screen) {
        View picture = page(screen).requireView().findViewById(R.id.imageView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point 50 ms apart make a single tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Moving the clock two seconds forward lets the bars' slide animation finish before their
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the album label and returns the album list it drops down. */
    private static ListView openAlbums(TextView selected) {
        selected.performClick();
        idle();
        // The album list is the content view of the newest popup window, the dropdown the label
        // opened.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String row(ListAdapter albums, ListView list, int position) {
        // Builds a fresh row view, without recycling, and joins the album name and count with a
        // space, as in "Camera 2".
        View row = albums.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.album_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.album_media_count)).getText();
    }
}
