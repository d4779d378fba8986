/*
 * Builds the app's home screen: it asks for external storage read and write access, then wires a
 * grid of tiles that each open a cleaning, browsing or info screen. Two ad requests start in
 * onCreate whether or not access is granted, while the tiles and the memory and storage presenters
 * are set up only after every requested permission is granted. Because the permission answer
 * arrives asynchronously, the presenters may still be null during onResume and onDestroy, so both
 * lifecycle methods check for null first. Tile clicks all go through the single onClick, which
 * dispatches on view id.
 */
package com.valsavik.cleaner;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.valsavik.cleaner.ad.AdCleanModel;
import com.valsavik.cleaner.ad.AdViewModel;
import com.valsavik.cleaner.ad.presenter.BannerAdPresenter;
import com.valsavik.cleaner.ad.presenter.MainAdInsterAdPresenter;
import com.valsavik.cleaner.ad.proxy.ADProxy;
import com.valsavik.cleaner.dregree.CoolingActivity;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.explorer.category.FileCategoryActivity;
import com.valsavik.cleaner.explorer.file.FileListActivity;
import com.valsavik.cleaner.info.AboutActivity;
import com.valsavik.cleaner.memory.presenter.HomeMemoryPresenter;
import com.valsavik.cleaner.memory.ui.MemoryCleanActivity;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.storage.presenter.HomeStoragePresenter;
import com.valsavik.cleaner.test.ScanTestActivity;
import com.valsavik.cleaner.wxksclean.WxKsCleanInfoActivity;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.MediaLoaderConstant;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the click listener for every tile in initViews, so one onClick handles the whole
 * screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ConstraintLayout layout_cache;
    /**
     * Stays null until the permission callback reports that every permission was granted, and
     * stays null for good if any is denied.
     */
    private HomeMemoryPresenter memoryPresenter;
    private HomeStoragePresenter storagePresenter;
    private NestedScrollView scrollView;
    private View banner;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Looked up before initData runs, because the banner ad presenter is handed this view.
        banner = findViewById(R.id.banner);
        // Returns before the user answers, so initViews runs later from the callback, while
        // initData runs right away regardless of the outcome.
        checkPermission();
        initData();
    }

    @Override protected void onResume() {
        super.onResume();
        // onResume can fire before the permission result arrives, or after a denial, so either
        // presenter may still be missing here.
        if(memoryPresenter != null) memoryPresenter.onResume();
        if(storagePresenter != null) storagePresenter.onResume();
    }

    /**
     * Asks for both storage permissions together; the screen is only made interactive when the
     * result reports all of them granted.
     */
    private void checkPermission(){
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        // Runs when a permission can no longer be asked for in-app; the dialog
                        // sends the user to system settings for the denied ones.
                        scope.showForwardToSettingsDialog(deniedList, "要允许访问你的照片，请在设置隐私中授权", "OK", "Cancel");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // A partial grant, for example read granted and write denied, leaves the
                        // tiles without listeners and the presenters unset, and nothing in this
                        // class asks again.
                        if (allGranted) {
                            initViews();
                        }
                    }
                });
    }

    private void initViews() {
        scrollView = findViewById(R.id.scrollView);
        // Both presenters share the same scroll view.
        memoryPresenter = new HomeMemoryPresenter(this, scrollView);
        storagePresenter = new HomeStoragePresenter(this, scrollView);
        // Listeners are attached only here, so until access is granted tapping a tile does
        // nothing.
        findViewById(R.id.layout_image).setOnClickListener(this);
        findViewById(R.id.layout_video).setOnClickListener(this);
        findViewById(R.id.layout_music).setOnClickListener(this);
        findViewById(R.id.layout_file).setOnClickListener(this);
        findViewById(R.id.layout_apk).setOnClickListener(this);
        findViewById(R.id.layout_big_file).setOnClickListener(this);
        findViewById(R.id.layout_archive).setOnClickListener(this);
        findViewById(R.id.layout_file_explorer).setOnClickListener(this);
        findViewById(R.id.layout_scan_test).setOnClickListener(this);
        findViewById(R.id.layout_cache).setOnClickListener(this);
        findViewById(R.id.layout_wechat).setOnClickListener(this);
        findViewById(R.id.layout_memory).setOnClickListener(this);
        findViewById(R.id.layout_tiktok).setOnClickListener(this);
        findViewById(R.id.layout_cold).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
    }

    /**
     * Each branch either prepares shared media-loader settings or builds an intent with extras,
     * then starts the matching screen; ids with no branch are ignored.
     */
    @Override public void onClick(View v) {
        if(v == null) return;
        if(v.getId() == R.id.layout_image){
            // The image and video branches differ only in media type.
            // Integer.MAX_VALUE removes the selection cap.
            MediaLoaderConfig config = MediaLoaderConfig.getCleanInstance();
            // The settings are written to the object getCleanInstance returns before
            // MediaClearActivity starts, since that screen is opened with no extras.
            config.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
            config.maxSelectable = Integer.MAX_VALUE;
            config.countable = false;
            config.autoComptess = false;
            startActivityForResult(new Intent(this, MediaClearActivity.class), MediaLoaderConfig.getInstance().requestCode);
        }else if(v.getId() == R.id.layout_video) {
            MediaLoaderConfig config = MediaLoaderConfig.getCleanInstance();
            config.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_ALL);
            config.maxSelectable = Integer.MAX_VALUE;
            config.countable = false;
            config.autoComptess = false;
            startActivityForResult(new Intent(this, MediaClearActivity.class), MediaLoaderConfig.getInstance().requestCode);
        }else if(v.getId() == R.id.layout_music) {
            // The five FileListActivity branches differ only in the "category" extra: "music",
            // "doc", "apk", "largeFile" or "archive"; the key and values must match what
            // FileListActivity reads.
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("category", "music");
            startActivity(intent);
        }else if(v.getId() == R.id.layout_file) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("category", "doc");
            startActivity(intent);
        }else if(v.getId() == R.id.layout_apk) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("category", "apk");
            startActivity(intent);
        }else if(v.getId() == R.id.layout_big_file) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("category", "largeFile");
            startActivity(intent);
        }else if(v.getId() == R.id.layout_archive) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("category", "archive");
            startActivity(intent);
        }else if(v.getId() == R.id.layout_file_explorer) {
            startActivity(new Intent(this, FileCategoryActivity.class));
        }else if(v.getId() == R.id.layout_scan_test) {
            startActivity(new Intent(this, ScanTestActivity.class));
        }else if(v.getId() == R.id.layout_cache) {
            startActivity(new Intent(this, RubbishActivity.class));
        }else if(v.getId() == R.id.layout_wechat) {
            // Without the extra, WxKsCleanInfoActivity opens in its default mode; the layout_tiktok
            // branch sets "isFromKs" to true.
            startActivity(new Intent(this, WxKsCleanInfoActivity.class));
        }else if(v.getId() == R.id.layout_memory) {
            startActivity(new Intent(this, MemoryCleanActivity.class));
        }else if(v.getId() == R.id.layout_cold) {
            startActivity(new Intent(this , CoolingActivity.class));
        }else if(v.getId() == R.id.layout_tiktok) {
            Intent intent = new Intent(this, WxKsCleanInfoActivity.class);
            // Passing true here is the only difference from the layout_wechat branch, which starts
            // the same activity with no extra.
            intent.putExtra("isFromKs", true);
            startActivity(intent);
        }else if(v.getId() == R.id.tv_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /**
     * Starts two ad loads, an interstitial through the view model and a banner placed in the
     * banner view; neither depends on the permission result.
     */
    private void initData(){
        //插屏广告
        AdViewModel mAdViewModel = new ViewModelProvider(this).get(AdViewModel.class);
        mAdViewModel.getMainInsertAD("mt1061616253297872", new ADProxy() {
            @Override public void onAdvertBack(ArrayList<AdCleanModel> list) {
                // A null or empty result ends quietly with no ad shown; otherwise only the first
                // entry is used and any others are ignored.
                if (null == list || list.size()==0) {
                    return;
                }
                AdCleanModel ads = list.get(0);
                // Built only for the effects of its constructor; no reference is kept.
                new MainAdInsterAdPresenter(MainActivity.this, ads);
            }

            @Override public void onLogicFail(int code, String msg, JSONObject jsonObject) {

            }
        });
        //banner广告
        new BannerAdPresenter(this, banner).loadAd("mt1061616253354374");
    }

    /**
     * Only the storage presenter gets a teardown call, and it is null whenever permission was
     * never granted.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(storagePresenter != null) storagePresenter.onDestory();
    }

}
