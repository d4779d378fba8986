/*
 * Screen that frees memory as soon as it is created. It asks the platform to kill background
 * processes for every package in each running process ranked less important than a service. It
 * then starts a six-second timer whose only effect is to set the completion text when it ends. The
 * back image closes the screen, and destroying the screen cancels the timer.
 */
package com.valsavik.cleaner.memory.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.memory.view.MyProgressView;

import java.util.List;

public class MemoryCleanActivity extends AppCompatActivity {

    private  MyProgressView myProgressView;
    private  TextView momroy_fast;
    private ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean_layout);
        initViews();
    }

    private void initViews( ){

         myProgressView = findViewById(R.id.clean_progress_view);
         momroy_fast = findViewById(R.id.momroy_fast);
         back_img = findViewById(R.id.back_img);
         back_img.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
         // The kill pass runs synchronously on the main thread, so the timer starts only after
         // every kill request has been issued.
         clear(MemoryCleanActivity.this);
        countDownTimer.start();
    }

    /**
     * 清理内存
     */
    private void clear(Context context) {
        // 得到ActivityManager
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // 得到正在运行的进程列表
        List<ActivityManager.RunningAppProcessInfo> infoList = am
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, and in that case nothing is killed.
        if (infoList != null) {
            // 杀死进程
            for (int i = 0; i < infoList.size(); i++) {
                // 得到进程信息
                ActivityManager.RunningAppProcessInfo appProcessInfo = infoList
                        .get(i);
                // 进程中的包名列表
                String[] pkgList = appProcessInfo.pkgList;

                // 只有importance大于IMPORTANCE_SERVICE的进程才进行杀死操作
                if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    // 杀死进程
                    for (int j = 0; j < pkgList.length; j++) {
                        // Each package listed for the process is passed on its own, so a package
                        // hosted in several processes may be requested more than once.
                        am.killBackgroundProcesses(pkgList[j]);
                    }
                }
            }
        }

    }
    /**
     * 6000 ms in total with 1000 ms ticks; onTick is empty, so only the final onFinish call has
     * any effect.
     */
    CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            momroy_fast.setText("内存清理已完成");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from setting text on a screen that has already been destroyed.
        countDownTimer.cancel();
    }
}
