package com.valsavik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.valsavik.host.MediaProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The phone a test runs on: mounted external storage of known size, the media provider over it. */
public final class TestDevice {
    /** Block size of the registered storage figures. */
    public static final long BLOCK = 4096;

    private TestDevice() {
    }

    /** Mounts external storage with the given total and free blocks and registers the media provider. */
    public static File storage(int totalBlocks, int freeBlocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        ShadowStatFs.registerStats(root, totalBlocks, freeBlocks, freeBlocks);
        MediaProvider.register();
        return root;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a file of the given size under root, making its folders. */
    public static File file(File root, String path, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000L);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
