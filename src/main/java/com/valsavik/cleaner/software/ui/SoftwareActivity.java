/*
 * Shows installed user apps sorted by APK size, largest first, and reloads the list whenever the
 * screen resumes or a package is removed. initData loads and sorts the apps on a new worker
 * thread, then posts the list to a main-thread Handler, which swaps in a new AppManagerAdapter. A
 * receiver registered in onCreate and unregistered in onDestroy calls initData on
 * ACTION_PACKAGE_REMOVED. An uninstall started from a row therefore triggers a reload.
 */
package com.valsavik.cleaner.software.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.software.adapter.AppManagerAdapter;
import com.valsavik.cleaner.software.bean.AppInfo;
import com.valsavik.cleaner.software.parser.AppInfoParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 软件卸载
 */
public class SoftwareActivity extends AppCompatActivity {

    private ListView listview;

    private ImageView imageView;

    private List<AppInfo> appInfos;
    private AppManagerAdapter adapter;
    private UninstallRececiver receciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_layout);
        // Registered for the whole activity lifetime, so a removal that happens while the screen
        // is in the background also triggers a reload.
        receciver = new UninstallRececiver();
        // 注册广播接收者，监听系统中应用的卸载
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // The removal broadcast carries a package: data URI, and a filter without a matching
        // scheme would not receive it.
        filter.addDataScheme("package");
        registerReceiver(receciver, filter);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(receciver);
        super.onDestroy();
    }

    private void initViews() {
        imageView = findViewById(R.id.back_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = findViewById(R.id.listview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the uninstall prompt runs this and also fires the removal broadcast, so
        // two loads can overlap; each posts its own list, and the last one handled is shown.
        initData();
    }

    private void initData() {
        // Each load creates a fresh list that only its own worker thread fills. Message 10 carries
        // it to the field and rebuilds the adapter around it.
        final List<AppInfo> infos = new ArrayList<AppInfo>();
        /**
         * 获取应用程序信息是耗时操作，放在子线程中
         * */
        new Thread(new Runnable() {

            @Override
            public void run() {
                infos.clear();//清除原有数据
                infos.addAll(AppInfoParser.getAppInfos(SoftwareActivity.this));//获取用户应用程序信息
                /**
                 * 按应用程序的大小降序排序
                 * */
                Collections.sort(infos, new Comparator<AppInfo>() {

                    @Override
                    public int compare(AppInfo lhs, AppInfo rhs) {
                        // Orders by appSize descending: sizes 5, 20 and 1 MB become 20, 5, 1.
                        // Equal sizes keep their order because Collections.sort is stable.
                        if(lhs.appSize>rhs.appSize){
                            return -1;
                        }else if(lhs.appSize<rhs.appSize){
                            return 1;
                        }else{
                            return 0;
                        }
                    }
                });
                // The list travels as msg.obj, so the main thread receives it only after sorting
                // is complete.
                mHandler.obtainMessage(10, infos).sendToTarget();
            }
        }).start();

    }

    /**
     * Built while the activity is constructed on the main thread, so it uses the main Looper and
     * may touch the ListView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // 每次加载都会新建列表，需让适配器指向新数据
                    appInfos = (List<AppInfo>) msg.obj;
                    adapter = new AppManagerAdapter(appInfos,
                            SoftwareActivity.this);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 15://应用程序更新
                    // Case 15 only redraws the current adapter without reloading, and adapter
                    // exists only after a message 10 has been handled.
                    adapter.notifyDataSetChanged();
                    break;

            }
        }

    };


    /**
     * 接受应用程序卸载的广播接收者
     */
    private class UninstallRececiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A removal rebuilds the whole list from PackageManager rather than dropping the
            // single entry.
            initData(); // 重新刷新数据

        }
    }

}
