/*
 * startScanTask runs scan on a new thread. The thread lists Android/data through UninstallFilter,
 * sorts each folder into a group, and posts the cache and leftover groups. It then walks the whole
 * storage for archives, skipping Android/data, and posts that group last. postCurrent reports
 * progress and postGroup reports results; both hand work to the main-thread handler, so mView,
 * mGroups and mTotalSize are only touched there. mCanceled is written on the main thread and read
 * by the scan thread.
 */
package com.valsavik.cleaner.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.valsavik.cleaner.storage.bean.JunkGroup;
import com.valsavik.cleaner.storage.bean.JunkInfo;
import com.valsavik.cleaner.storage.bean.MultiItemEntity;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.explorer.scanner.entity.ApkEntity;
import com.valsavik.explorer.scanner.entity.CacheEntity;
import com.valsavik.explorer.scanner.entity.FileEntity;
import com.valsavik.explorer.scanner.filter.ScanFilter;
import com.valsavik.explorer.scanner.filter.UninstallFilter;
import com.valsavik.explorer.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾扫描：在后台线程扫描外部存储，分三组（缓存垃圾、安装包、卸载残留）交给页面。
 * 每个包在 Android/data 下的文件夹只归入一组：没有启动入口的包算卸载残留，其余含 cache 或 file 的算缓存；
 * 安装包在 Android/data 以外的外部存储中查找。所有回调都在主线程进行，页面解除绑定后不再回调。
 */
public class StoragePresenter implements StorageContact.Presenter {
    /**
     * These values are both the order in which initAdapterData adds the groups and the index
     * passed to the page, so index equals list position.
     */
    private static final int INDEX_CACHE = 0;
    private static final int INDEX_APK = 1;
    private static final int INDEX_UNINSTALL = 2;

    private final Context mContext;
    /**
     * Because the handler is on the main looper, every posted view call runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StorageContact.View mView;
    private List<MultiItemEntity> mGroups;
    /**
     * volatile because detachView and attachView write it on the main thread while the scan thread
     * reads it between folders and files.
     */
    private volatile boolean mCanceled;
    // 已完成分组的大小之和，只在主线程读写
    private long mTotalSize;

    public StoragePresenter(Context context) {
        // The application context is kept, so a page Context is never held by the scan thread.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void attachView(StorageContact.View view) {
        this.mView = view;
        mCanceled = false;
    }

    @Override
    public void detachView() {
        mView = null;
        mCanceled = true;
        // A null token removes every pending post, so progress and results queued before detach
        // never run.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startScanTask() {
        // Reset on the main thread before the thread starts, so a rescan's total counts only its
        // own groups.
        mTotalSize = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }).start();
    }

    @Override
    public void initAdapterData() {
        // Each group shows the formatted zero size until its result arrives.
        String zero = FormatUtil.formatFileSize(0).toString();
        // A new list on each call; postGroup later fills its groups by index.
        mGroups = new ArrayList<>();
        mGroups.add(new JunkGroup(INDEX_CACHE, "缓存垃圾", zero));
        mGroups.add(new JunkGroup(INDEX_APK, "安装包", zero));
        mGroups.add(new JunkGroup(INDEX_UNINSTALL, "卸载残留", zero));
        // Without an attached view the groups are still built but are not shown.
        if (mView != null) {
            mView.setAdapterData(mGroups);
            mView.showDialog();
        }
    }

    private void scan() {
        String sdPath = FileUtils.getSDPath();
        File dataDir = new File(sdPath + "/Android/data");
        PackageManager pm = mContext.getPackageManager();

        List<JunkInfo> caches = new ArrayList<>();
        List<JunkInfo> remains = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; both groups are then
        // posted empty.
        File[] folders = dataDir.listFiles(new UninstallFilter());
        if (folders != null) {
            for (File folder : folders) {
                // Returning here posts neither group.
                if (mCanceled) {
                    return;
                }
                // Each folder is reported with size 0 before it is sorted.
                postCurrent(new JunkInfo(folder.getName(), folder.getAbsolutePath(), 0), true);
                // Only a package that is not installed leaves a leftover; an installed app without
                // a launch intent (a service or plugin) keeps its data.
                boolean installed = true;
                try {
                    pm.getPackageInfo(folder.getName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                // There are three outcomes: not installed goes to leftovers, installed with a
                // "cache" or "file" subfolder goes to cache, and installed with neither is left
                // out of every group.
                if (!installed) {
                    remains.add(toJunkInfo(new CacheEntity(folder, folder.getName())));
                } else if (new File(folder, "cache").exists() || new File(folder, "file").exists()) {
                    caches.add(toJunkInfo(new CacheEntity(folder, folder.getName())));
                }
            }
        }
        // Both groups are posted before the storage walk, so the page sees them finish first; a
        // post that runs after detachView finds mView null and does nothing.
        postGroup(INDEX_CACHE, caches);
        postGroup(INDEX_UNINSTALL, remains);

        List<JunkInfo> apks = new ArrayList<>();
        // dataDir's absolute path is passed so the walk can skip Android/data.
        scanApk(new File(sdPath), dataDir.getAbsolutePath(), new ScanFilter(), apks);
        // A walk cut short by cancel returns here with a partial list, which is not posted.
        if (mCanceled) {
            return;
        }
        postGroup(INDEX_APK, apks);
    }

    /**
     * 递归查找安装包，报告看到的每个文件；ScanFilter 只放行可读写的非空文件夹、安装包和大文件
     */
    private void scanApk(File dir, String dataPath, final ScanFilter filter, List<JunkInfo> apks) {
        // The filter callback reports every entry as progress, even ones ScanFilter rejects, using
        // file.length() as size; for a folder that value is not the size of its contents.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                postCurrent(new JunkInfo(file.getName(), file.getAbsolutePath(), file.length()), false);
                return filter.accept(file);
            }
        });
        // An unreadable folder lists as null and is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mCanceled) {
                return;
            }
            // Each subfolder that passes is walked recursively, one level per call.
            if (file.isDirectory()) {
                // Android/data 已在缓存与残留中统计
                if (!file.getAbsolutePath().equals(dataPath)) {
                    scanApk(file, dataPath, filter, apks);
                }
            } else if ("apk".equalsIgnoreCase(FileUtils.getSuffix(file))) {
                apks.add(toJunkInfo(new ApkEntity(file)));
            }
        }
    }

    /**
     * Only name, path and size are copied from the entity.
     */
    private JunkInfo toJunkInfo(FileEntity entity) {
        return new JunkInfo(entity.name, entity.path, entity.size);
    }

    /**
     * sysCache picks the callback: true for Android/data folders, false for the storage walk.
     */
    private void postCurrent(final JunkInfo junkInfo, final boolean sysCache) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check happens when the post runs, not when it was made.
                if (mView == null) {
                    return;
                }
                if (sysCache) {
                    mView.setCurrenSysCacheScanJunk(junkInfo);
                } else {
                    mView.setCurrenOverScanJunk(junkInfo);
                }
            }
        });
    }

    private void postGroup(final int index, final List<JunkInfo> children) {
        // Summed on the scan thread: children of 3 MB and 5 MB give a groupSize of 8 MB.
        long size = 0;
        for (JunkInfo info : children) {
            size += info.getSize();
        }
        final long groupSize = size;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                // mGroups holds only the JunkGroup objects from initAdapterData, and it must
                // already exist when this post runs.
                JunkGroup group = (JunkGroup) mGroups.get(index);
                group.setChildren(children);
                // This is a running total: cache at 8 MB followed by leftovers at 2 MB reports 10
                // MB.
                mTotalSize += groupSize;
                mView.setData(group);
                mView.setItemTotalJunk(index, FormatUtil.formatFileSize(groupSize).toString());
                mView.dimissDialog(index);
                mView.setTotalJunk(FormatUtil.formatFileSize(mTotalSize).toString());
            }
        });
    }
}
