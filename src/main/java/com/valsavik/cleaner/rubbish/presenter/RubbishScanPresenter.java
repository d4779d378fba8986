/*
 * Runs the rubbish scan screen: it asks for storage permission, collects app caches and uninstall
 * remnants through ScannerViewModel on older Android versions, queries APK files through
 * CategoryViewModel, and animates four progress rows before reporting. The scan is a timed chain:
 * a 500 ms timer starts the APK query, its answer runs success(), which starts a 1 s timer that
 * starts a second 1 s timer, whose finish builds four groups and calls the ScanBehavior. Cache and
 * remnant observers add into shared lists and sizes whenever data arrives, and each update redraws
 * the combined total. The clean button's label doubles as the running state, toggling between
 * stopping and restarting the chain.
 */
package com.valsavik.cleaner.rubbish.presenter;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.valsavik.cleaner.MyApplication;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.behavior.ScanBehavior;
import com.valsavik.cleaner.rubbish.data.ScannerViewModelFactory;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.storage.data.CategoryViewModelFactory;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.explorer.files.bean.FileInfo;
import com.valsavik.explorer.files.category.CategoryViewModel;
import com.valsavik.explorer.files.category.FileCategoryHelper;
import com.valsavik.explorer.files.icon.FileIconHelper;
import com.valsavik.explorer.scanner.ScannerViewModel;
import com.valsavik.explorer.scanner.entity.CacheEntity;
import com.valsavik.explorer.utils.FileUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RubbishScanPresenter {
    private View view;
    private RubbishActivity activity;
    private TextView tv_progress;
    private ImageView back_img_1;
    private TextView tv_total_size;
    private ProgressBar cache_clean_progress;
    /**
     * First stage of the timed chain; start() creates a new one on every run.
     */
    private CountDownTimer countDownTimer1;
    private ImageView cache_clean_loading;
    private CategoryViewModel viewModel;
    /**
     * APK files from the latest query; success() empties it before refilling.
     */
    private ArrayList<FileInfo> apkInfos = new ArrayList<>();
    private long apkSize;
    private ProgressBar apk_progress;
    private ImageView apk_loading;
    private ProgressBar temp_Progress;
    private ProgressBar residual_Progress;
    /**
     * Stays null until the first APK answer arrives, which is why the stop branch null-checks it
     * before cancelling it together with the third timer.
     */
    private CountDownTimer countDownTimer2;
    private ImageView temp_loading;
    private CountDownTimer countDownTimer3;
    private ImageView residual_loading;
    private TextView clean_tv;
    private ConstraintLayout first_layout;
    /**
     * Receives the final groups; it has to be set through setScanListener before the last timer
     * finishes, at least 2.5 s after start().
     */
    private ScanBehavior behavior;
    private ScannerViewModel scannerViewModel;
    /**
     * Filled by the scanner observers and attached to the result groups as they are, not copied.
     */
    private ArrayList<FileInfo> appCache = new ArrayList<>();
    private ArrayList<FileInfo> unstall = new ArrayList<>();
    /**
     * Running byte sums for caches and remnants; added to apkSize they make the total shown on
     * screen.
     */
    private long appCacheSize = 0,unstallSize = 0;
    /**
     * Set while this scan waits for its APK query, so only that query's answer moves it on: not
     * the last answer replayed to a new observer, nor one that arrives after a stop.
     */
    private boolean apkQueryPending;

    /**
     * initData must come before initView, because initView calls start(), which uses the category
     * view model.
     */
    public RubbishScanPresenter(View view, RubbishActivity activity) {
        this.view = view;
        this.activity = activity;
        initData();
        initView(view);
        initScan();
    }

    private void initScan() {
        scannerViewModel = new ViewModelProvider(activity,new ScannerViewModelFactory()).get(ScannerViewModel.class);
        // Scanning starts only once every requested permission is granted; on a denial both lists
        // stay empty and the report still arrives later with zero sizes for those groups.
        PermissionX.init(activity)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        scope.showForwardToSettingsDialog(deniedList, "要允许访问你的照片，请在设置隐私中授权", "我已明白", "取消");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // Only on API 28 and below are the external Android/data folder and
                            // uninstall remnants scanned; newer versions leave those two groups
                            // empty.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                scannerViewModel.scanCacheFiles(FileUtils.getSDPath()+"/Android/data");
                                scannerViewModel.scanUninstallRemain(activity.getPackageManager());
                            }
                        }
                    }
                });
        scannerViewModel.getAppCaches().observe(activity, new Observer<List<CacheEntity>>() {
            @Override
            public void onChanged(List<CacheEntity> cacheEntities) {
                // Each entity becomes a pre-selected FileInfo sized from its path via FileUtils,
                // so the results start fully checked.
                for (int i = 0; i < cacheEntities.size(); i++) {
                    CacheEntity entity = cacheEntities.get(i);
                        FileInfo info = new FileInfo();
                        info.Selected = true;
                        info.fileSize = FileUtils.getFileSize(new File(entity.path));
                        appCacheSize = appCacheSize + info.fileSize;
                        info.fileName = entity.name;
                        info.filePath = entity.path;
                        appCache.add(info);
                }
                // Example: 2 MB of cache, 1 MB of remnants and 5 MB of APKs show 8 MB.
                tv_total_size.setText(FormatUtil.formatFileSize(unstallSize + appCacheSize + apkSize).toString());
            }
        });
        scannerViewModel.getUninstallRemain().observe(activity, new Observer<List<CacheEntity>>() {
            @Override
            public void onChanged(List<CacheEntity> cacheEntities) {
                // Same conversion as the cache observer, feeding the remnant list and size
                // instead.
                for (int i = 0; i < cacheEntities.size(); i++) {
                    CacheEntity entity = cacheEntities.get(i);
                        FileInfo info = new FileInfo();
                        info.Selected = true;
                        info.fileSize = FileUtils.getFileSize(new File(entity.path));
                        unstallSize = unstallSize + info.fileSize;
                        info.fileName = entity.name;
                        info.filePath = entity.path;
                        unstall.add(info);
                }
                tv_total_size.setText(FormatUtil.formatFileSize(unstallSize + appCacheSize + apkSize).toString());
            }
        });
    }

    private void initData() {
        viewModel = new ViewModelProvider(activity, new CategoryViewModelFactory(MyApplication.getAppContext().getContentResolver())).get(CategoryViewModel.class);
    }

    private void initView(View view) {
        first_layout = view.findViewById(R.id.first_layout);
        tv_progress = view.findViewById(R.id.tv_progress);
        tv_total_size = view.findViewById(R.id.tv_total_size);
        cache_clean_progress = view.findViewById(R.id.cache_clean_progress);
        apk_progress = view.findViewById(R.id.apk_progress);
        temp_Progress = view.findViewById(R.id.temp_Progress);
        residual_Progress = view.findViewById(R.id.residual_Progress);
        cache_clean_loading = view.findViewById(R.id.cache_clean_loading);
        apk_loading = view.findViewById(R.id.apk_loading);
        temp_loading = view.findViewById(R.id.temp_loading);
        residual_loading = view.findViewById(R.id.residual_loading);
        clean_tv = view.findViewById(R.id.clean_tv);
        back_img_1 = view.findViewById(R.id.back_img_1);
        back_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        clean_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state: the stop label means a chain is running, so this
                // branch halts it; any other label starts a new scan.
                if (clean_tv.getText().toString().equals("停止")){
                    clean_tv.setText("重新扫描");
                    apkQueryPending = false;
                    countDownTimer1.cancel();if (countDownTimer2 != null) {countDownTimer2.cancel();countDownTimer3.cancel();}
                    // Every row is reset to show its progress bar and hide its loading image,
                    // whatever stage the chain had reached.
                    cache_clean_progress.setVisibility(View.VISIBLE);apk_progress.setVisibility(View.VISIBLE);
                    temp_Progress.setVisibility(View.VISIBLE);residual_Progress.setVisibility(View.VISIBLE);
                    cache_clean_loading.setVisibility(View.GONE);apk_loading.setVisibility(View.GONE);
                    temp_loading.setVisibility(View.GONE);residual_loading.setVisibility(View.GONE);
                }else {
                    clean_tv.setText("停止");
                    start();
                }
            }
        });
        // A scan starts as soon as the view is set up, with no click needed.
        start();
    }

    private void start(){

        // The empty tick makes this a plain 500 ms delay before the APK query.
        countDownTimer1 = new CountDownTimer(500, 100) { //总时长，间隔
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cache_clean_progress.setVisibility(View.GONE);
                cache_clean_loading.setVisibility(View.VISIBLE);
                // Raised just before the query so the observer below accepts the next Apk answer
                // and nothing earlier.
                apkQueryPending = true;
                viewModel.loadSpecCategoryData(FileCategoryHelper.FileCategory.Apk);
            }
        };
        countDownTimer1.start();
        // Only a change for the Apk category triggers success(); changes for other categories are
        // ignored. A rescan replaces the earlier observer rather than adding one more.
        viewModel.getCategoryCursorChanged().removeObservers(activity);
        viewModel.getCategoryCursorChanged().observe(activity, new Observer<FileCategoryHelper.FileCategory>() {
            @Override
            public void onChanged(FileCategoryHelper.FileCategory fileCategory) {
                if (apkQueryPending && fileCategory.equals(FileCategoryHelper.FileCategory.Apk)){
                    apkQueryPending = false;
                    success();
                }
            }
        });

    }

    private void success() {
        // Cleared first so a rescan replaces the earlier APK results instead of adding to them.
        apkInfos.clear();
        apkSize = 0;
        FileIconHelper fileIconHelper = new FileIconHelper(activity);
        Cursor c = viewModel.getCategoryCursors().get(FileCategoryHelper.FileCategory.Apk);
        // A missing cursor leaves the APK group empty with size zero, and the chain still goes on.
        if (c != null){
            while (c.moveToNext()){
                FileInfo info = FileInfo.valueOf(c);
                apkSize = apkSize + info.fileSize;
                // The total is redrawn for each row, so the number climbs while the cursor is
                // read.
                tv_total_size.setText(FormatUtil.formatFileSize(unstallSize + appCacheSize + apkSize).toString());
                apkInfos.add(info);
            }
        }

        // Marks the APK row done before the timed stages for the remaining rows begin.
        apk_progress.setVisibility(View.GONE);apk_loading.setVisibility(View.VISIBLE);

        // countDownTimer3 is created right after this timer starts, which is soon enough because
        // this timer's onFinish starts it only after 1000 ms.
        countDownTimer2 = new CountDownTimer(1000, 100) { //总时长，间隔
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                temp_Progress.setVisibility(View.GONE);temp_loading.setVisibility(View.VISIBLE);
                countDownTimer3.start();
            }
        };
        countDownTimer2.start();

        // Second 1000 ms stage; when it finishes it marks the last row done and assembles the
        // report.
        countDownTimer3 = new CountDownTimer(1000, 100) { //总时长，间隔
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                residual_Progress.setVisibility(View.GONE);residual_loading.setVisibility(View.VISIBLE);
                // Groups go in a fixed order with types 0 to 3: cache, APKs, thumbnails, uninstall
                // remnants.
                ArrayList<RubbishInfo> models = new ArrayList<>();
                RubbishInfo cacheInfo = new RubbishInfo();
                cacheInfo.setTotalSize(appCacheSize);
                cacheInfo.setTitle("缓存清理");
                cacheInfo.setCheck(true);
                cacheInfo.setChildInfoList(appCache);
                cacheInfo.setType(0);
                models.add(cacheInfo);

                RubbishInfo apkInfo = new RubbishInfo();
                apkInfo.setCheck(true);
                apkInfo.setTitle("安装包");
                apkInfo.setTotalSize(apkSize);
                // Every APK is marked selected here, matching the other groups, whose files were
                // created selected.
                for (int i = 0; i < apkInfos.size(); i++) {
                    apkInfos.get(i).Selected = true;
                }
                apkInfo.setChildInfoList(apkInfos);
                apkInfo.setType(1);
                models.add(apkInfo);

                RubbishInfo thumbnailInfo = new RubbishInfo();
                // The thumbnail group reports zero and gets no child list, so code reading it sees
                // null children.
                thumbnailInfo.setTotalSize(0);
                thumbnailInfo.setTitle("缩略图");
                thumbnailInfo.setCheck(true);
                thumbnailInfo.setType(2);
                models.add(thumbnailInfo);

                RubbishInfo remainInfo = new RubbishInfo();
                remainInfo.setTotalSize(unstallSize);
                remainInfo.setTitle("卸载残留");
                remainInfo.setCheck(true);
                remainInfo.setChildInfoList(unstall);
                remainInfo.setType(3);
                models.add(remainInfo);

                // The reported total is the sum of the three sized groups, e.g. 2 MB cache + 5 MB
                // APKs + 1 MB remnants = 8 MB.
                behavior.scanFinish(models,apkSize+appCacheSize + unstallSize);
            }
        };
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; set it before the chain
     * finishes.
     */
    public void setScanListener(ScanBehavior behavior) {
        this.behavior = behavior;
    }
}
