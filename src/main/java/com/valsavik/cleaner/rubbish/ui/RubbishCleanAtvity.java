/*
 * Deletes every path listed in the "fileInfos" intent extra on a background thread, then reports
 * completion on the main thread through a Handler message. deleteFolder sends each path either to
 * deleteFile for plain files or to deleteDirectory for folders. deleteDirectory recurses
 * depth-first and removes a folder only after all of its contents are gone. The worker ignores the
 * boolean results, so the completion text appears whether or not anything was removed.
 */
package com.valsavik.cleaner.rubbish.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.presenter.BannerAdPresenter;
import com.valsavik.explorer.files.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 垃圾清理页面
 */
public class RubbishCleanAtvity extends AppCompatActivity {

    private ProgressBar apk_progress;
    private ImageView apk_loading;
    private TextView state;
    private View banner;

    /**
     * This empty list is replaced in onCreate by the intent extra, which may be null.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbish_clean_layout);
        // getSerializableExtra returns null when the extra is missing; the worker thread checks
        // for that before looping.
        fileInfos = (ArrayList<FileInfo>) getIntent().getSerializableExtra("fileInfos");

        apk_progress = findViewById(R.id.apk_progress);
        apk_loading = findViewById(R.id.apk_loading);
        state = findViewById(R.id.state);
        banner = findViewById(R.id.banner);
        new BannerAdPresenter(this,banner).loadAd("mt1061616253551998");
        initData();
    }

    private void initData() {

        // File deletion runs off the main thread, and the view updates wait for message 10 because
        // views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileInfos != null) {
                    for (int i = 0; i < fileInfos.size(); i++) {
                        deleteFolder(fileInfos.get(i).filePath);
                    }
                }
                // Sent even when fileInfos is null or empty, so the screen always reaches its
                // finished state.
                mHandler.sendEmptyMessage(10);
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity object is built on the main
     * thread, so it binds to the main Looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    apk_progress.setVisibility(View.GONE);
                    apk_loading.setVisibility(View.VISIBLE);
                    state.setText("空间释放已完成");
                    break;
            }
        }
    };

    /**
     * delete a file
     *
     * @param filePath file path
     * @return true if delete file successful
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, so inside this activity the argument is a full path rather
        // than a name in the app's private files directory. Directories and missing paths return
        // false.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * delete a dir
     *
     * @param filePath dir path
     * @return true if delete dir successful
     */
    public boolean deleteDirectory(String filePath) {
        // flag becomes true once the directory is confirmed, so an empty directory skips the loop
        // and goes straight to dirFile.delete().
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // 目录无法读取时 listFiles 返回 null
        if (files == null) {
            return false;
        }
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            // Anything that is not a plain file is recursed into as a directory. Example: for
            // a/b.txt and a/c/d.txt, b.txt is deleted first, then d.txt, then c, and finally a
            // itself.
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                // The first failure stops the loop, leaving earlier entries deleted and later ones
                // in place, and the directory is then kept.
                if (!flag) {
                    break;
                }
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory itself is removed last, since File.delete fails on a directory that still
        // has contents.
        return dirFile.delete();
    }

    /**
     * delete a dir or file
     *
     * @param filePath dir or file path
     * @return true if delete successful
     */
    public boolean deleteFolder(String filePath) {
        File file = new File(filePath);
        // A missing path returns false without touching anything.
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(filePath);
            } else {
                return deleteDirectory(filePath);
            }
        }
    }
}
