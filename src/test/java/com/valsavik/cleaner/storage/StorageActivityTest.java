/*
 * Checks the storage breakdown screen on a TestDevice storage filled with files of round sizes per
 * category. The screen is reached from the home storage card, and the test waits for its figures
 * before comparing them. It compares the percentage labels, the pie chart's entries, and the arcs
 * the chart draws on a recording Canvas (start, sweep, colour) against one list of shares. It then
 * checks the picture preview, that go_clean starts MediaClearActivity and sets the selection args,
 * and that back closes the screen. The second test shows that with no pictures the preview is
 * hidden.
 */
package com.valsavik.cleaner.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valsavik.TestDevice.idle;
import static com.valsavik.TestDevice.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    @Test
    public void homeStorageCardShowsEachShareInTextAndChartAndThePictures() throws Exception {
        // 40,960,000 bytes, 40 % free; each category a round share of it.
        File root = TestDevice.storage(10_000, 4_000);
        // Four files of 1,024,000 bytes are 4,096,000 of 40,960,000 bytes, i.e. 10 %.
        for (int i = 1; i <= 4; i++) {
            TestDevice.file(root, "DCIM/p" + i + ".jpg", 1_024_000);    // pictures 10 %
        }
        TestDevice.file(root, "Movies/v.mp4", 2_048_000);              // videos 5 %
        TestDevice.file(root, "Music/s.mp3", 1_024_000);               // audio 2.5 %
        TestDevice.file(root, "Documents/d.pdf", 409_600);             // documents 1 %
        TestDevice.file(root, "Download/a.apk", 204_800);              // APKs 0.5 %
        TestDevice.file(root, "Download/z.zip", 819_200);              // zip 2 %, counted in other
        TestDevice.grantStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.layout_storage).performClick();
        StorageActivity screen = Robolectric.buildActivity(StorageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView others = screen.findViewById(R.id.qt_size);
        // Polls until the other label has text, which is taken as a sign that the figures are in.
        waitFor(() -> others.getText().length() > 0);

        // Other is 100 − 40 free − 10 − 5 − 2.5 − 1 − 0.5 = 41 %, which includes the zip.
        assertEquals("图片10.00% 视频5.00% 音频2.50% 文档1.00% 安装包0.50% 其他41.00% 可用40.00%",
                texts(screen, R.id.tp_size, R.id.sp_size, R.id.yp_size, R.id.wd_size, R.id.azb_size,
                        R.id.qt_size, R.id.ky_size));
        // Chart order differs from the labels: the five categories first, then free 40 %, then
        // other 41 %.
        float[] shares = {10f, 5f, 2.5f, 1f, 0.5f, 40f, 41f};
        PieChart chart = screen.findViewById(R.id.pieview);
        List<PieEntry> slices = chart.getData().getDataSet().getValues();
        assertEquals(shares.length, slices.size());
        // Expected slice colours, in the same order as shares.
        int[] colors = {Color.rgb(174, 51, 87), Color.rgb(236, 115, 47), Color.rgb(240, 196, 69),
                Color.rgb(114, 146, 50), Color.rgb(165, 98, 60), Color.rgb(217, 247, 245),
                Color.rgb(162, 210, 210)};
        // After the chart's animation each slice is drawn in its colour, in proportion to its share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Gives the chart 400x400 bounds so that draw has an area to work in.
        chart.layout(0, 0, 400, 400);
        List<double[]> arcs = new ArrayList<>();
        // The Canvas records each drawArc call's start angle, sweep and paint colour instead of
        // drawing.
        chart.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweep, boolean center, Paint paint) {
                arcs.add(new double[]{startAngle, sweep, paint.getColor()});
            }
        });
        assertEquals(shares.length, arcs.size());
        // Slices follow each other from 0°: the first sweeps 360 × 10 / 100 = 36°, so the second
        // starts at 36° and sweeps 18°.
        float start = 0f;
        for (int i = 0; i < shares.length; i++) {
            assertEquals(shares[i], slices.get(i).getValue(), 0.001f);
            assertEquals(start, arcs.get(i)[0], 0.01f);
            assertEquals(360f * shares[i] / 100f, arcs.get(i)[1], 0.01f);
            assertEquals(colors[i], (int) arcs.get(i)[2]);
            start += 360f * shares[i] / 100f;
        }

        View preview = screen.findViewById(R.id.pic_rt);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Four pictures of 4,096,000 bytes in total: 4,096,000 / 1,048,576 ≈ 3.906, shown as
        // 3.91MB.
        assertEquals("+4 3.91MB", texts(screen, R.id.pic_size, R.id.pic_cache_size));
        // Each of the three thumbnails is polled until it has a drawable, since they load after
        // the screen shows.
        for (int id : new int[]{R.id.pic_1, R.id.pic_2, R.id.pic_3}) {
            ImageView pic = screen.findViewById(id);
            waitFor(() -> pic.getDrawable() != null);
        }
        screen.findViewById(R.id.go_clean).performClick();
        Intent clean = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaClearActivity.class.getName(), clean.getComponent().getClassName());
        // Tapping go_clean leaves the selection args of the shared MediaLoaderConfig set to {"1"}.
        assertArrayEquals(new String[]{"1"}, MediaLoaderConfig.getInstance().getMediaSelectionArgs());
        screen.findViewById(R.id.back_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutPicturesThePreviewIsHidden() throws Exception {
        File root = TestDevice.storage(10_000, 4_000);
        TestDevice.file(root, "Music/s.mp3", 1_024_000);
        // Started directly, without the home screen or grantStorage.
        StorageActivity screen = Robolectric.buildActivity(StorageActivity.class).setup().get();
        TextView pictures = screen.findViewById(R.id.tp_size);
        waitFor(() -> pictures.getText().length() > 0);
        // No picture files give 0.00 %; the single 1,024,000-byte song is 2.5 % of 40,960,000
        // bytes.
        assertEquals("图片0.00% 音频2.50%", texts(screen, R.id.tp_size, R.id.yp_size));
        assertEquals(View.GONE, screen.findViewById(R.id.pic_rt).getVisibility());
    }

    /**
     * Joins the texts of the given views in argument order, with one space between them.
     */
    private static String texts(StorageActivity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getText());
        }
        return out.toString();
    }
}
