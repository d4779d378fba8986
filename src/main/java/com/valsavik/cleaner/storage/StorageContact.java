/*
 * Links the junk-scan page (View) and its presenter. The page drives the scan through Presenter,
 * and the presenter sends groups, progress and results back through View. In StoragePresenter
 * every View call runs on the main thread. initAdapterData must run before startScanTask, because
 * results are stored into the groups it creates.
 */
package com.valsavik.cleaner.storage;

import com.valsavik.cleaner.storage.bean.JunkGroup;
import com.valsavik.cleaner.storage.bean.JunkInfo;
import com.valsavik.cleaner.storage.bean.MultiItemEntity;

import java.util.List;

/**
 * 垃圾扫描页面与 StoragePresenter 之间的约定
 */
public interface StorageContact {

    interface View {

        /**
         * 分组建好后交给页面显示
         */
        void setAdapterData(List<MultiItemEntity> adapterData);

        /**
         * 所有分组进入扫描中
         */
        void showDialog();

        /**
         * 第 index 个分组扫描完成
         */
        void dimissDialog(int index);

        /**
         * 存储扫描当前看到的文件
         */
        void setCurrenOverScanJunk(JunkInfo junkInfo);

        /**
         * 应用缓存扫描当前看到的文件夹
         */
        void setCurrenSysCacheScanJunk(JunkInfo junkInfo);

        /**
         * 分组已填好条目
         */
        void setData(JunkGroup junkGroup);

        /**
         * 已找到垃圾的总大小
         */
        void setTotalJunk(String size);

        /**
         * 点击分组：isExpand 为点击前是否展开
         */
        void groupClick(boolean isExpand, int groupPpsition);

        /**
         * 第 index 个分组的大小
         */
        void setItemTotalJunk(int index, String totalSize);

        void cleanFinish();

        void cleanFailure();
    }

    interface Presenter {

        /**
         * In StoragePresenter this also clears the cancel flag, so a page that attaches again can
         * scan anew.
         */
        void attachView(View view);

        /**
         * Stops a running scan at its next check and drops callbacks that are already queued.
         */
        void detachView();

        /**
         * 在后台扫描外部存储，结果回到主线程交给页面
         */
        void startScanTask();

        /**
         * 建好分组交给页面，分组都显示为扫描中
         */
        void initAdapterData();
    }
}
