/*
 * Shows the device's memory use on the home screen. At construction it looks up the views, fills
 * in the available and total memory text, and sets the wave fill once from a used percentage that
 * is read only then. Each onResume restarts a handler loop that counts both percentage labels up
 * from 0% to that stored value, one step per message.
 */
package com.valsavik.cleaner.memory.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.util.SystemMemoryUtils;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;

public class HomeMemoryPresenter {

    private CircularFillableLoaders waveView;
    private View view;
    private TextView memory_tv;
    private TextView memory_info_tv;
    private TextView merory_num_tv;
    private MainActivity activity;

    /**
     * The only message type the handler acts on; totalTime is the rough total length of one
     * count-up, in milliseconds.
     */
    private int MSG_UPDATE = 1;
    private int totalTime = 2000;
    /**
     * percent is the used percentage, set once in initView; displayedPercent is the value
     * currently shown during the count-up.
     */
    private int percent = 0;
    private int displayedPercent = 0;

    public HomeMemoryPresenter(MainActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        initView(view);
    }

    private void initView(View view) {
        waveView = view.findViewById(R.id.waveview);
        memory_tv = view.findViewById(R.id.memory_tv);
        memory_info_tv = view.findViewById(R.id.memory_info_tv);
        merory_num_tv = view.findViewById(R.id.merory_num_tv);
        String availMemory = SystemMemoryUtils.getAvailMemory(activity);
        String totalMemory = SystemMemoryUtils.getTotalMemory(activity);
        percent = SystemMemoryUtils.getUsedPercentValue(activity);
        memory_info_tv.setText(availMemory + "可用 / " + totalMemory + "总量");
        Log.i("111122fa",(100 - percent)+"");
        // The wave shows the free share rather than the used one, so 65% used fills it to 35.
        waveView.setProgress(100 - percent);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                if (displayedPercent < percent) {
                    displayedPercent++;
                    merory_num_tv.setText(displayedPercent  + "%");
                    memory_tv.setText(displayedPercent  + "%");
                    // Each step waits totalTime / percent ms, so the whole count lasts about 2000
                    // ms; for 40% that is 50 ms over 40 steps. The division is reached only when
                    // percent is greater than displayedPercent, which is at least 0, so percent is
                    // 1 or more here and never zero.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, totalTime / percent);
                } else {
                    handler.removeMessages(MSG_UPDATE);
                }
            }
        }
    };

    /**
     * The percentage is not re-read here, so each resume replays the same count-up from the value
     * stored at construction.
     */
    public void onResume() {
        if (waveView != null) {
            displayedPercent = 0;
            merory_num_tv.setText("0%");
            memory_tv.setText("0%");
            // Drops the steps of a count-up still running, so only one chain counts.
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }
}
