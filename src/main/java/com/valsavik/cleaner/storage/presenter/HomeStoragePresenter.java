/*
 * Shows the device's used-storage share on the home screen. The constructor finds the views, reads
 * total and free space once, computes the percentage and fills the text label. onResume resets the
 * ring and label to zero and starts a handler loop that raises the progress one percent per
 * message until it reaches that percentage. Tapping the storage panel opens StorageActivity, and
 * onDestory clears the handler field so a step that still runs schedules no next one.
 */
package com.valsavik.cleaner.storage.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valsavik.cleaner.MainActivity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.cleaner.util.SystemStorageUtils;
import com.valsavik.cleaner.view.RippleView;
import com.valsavik.cleaner.view.RoundProgressBar;
import com.valsavik.cleaner.R;

public class HomeStoragePresenter
{
    private MainActivity activity;

    private View view;

    private TextView storage_info_tv;
    private TextView storage_num_tv;

    private RoundProgressBar progressBar;
    private RippleView rippleView;

    private int MSG_UPDATE = 1;

    private int storagePercent = 0;

    private ConstraintLayout layout_storage;

    /**
     * Total animation time in milliseconds, spread over the steps: each delay is totalTime /
     * storagePercent, so 2000 / 50 gives 40 ms per step and any percentage takes about two
     * seconds.
     */
    private int totalTime = 2000;

    private int percent = 0;

    // Animates the progress bar one percent per step up to the used-storage percentage
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_UPDATE)
            {
                float progress = progressBar.getProgress();
                // With storagePercent at 0 this branch never runs, so the delay's division never
                // sees a zero divisor.
                if (progress < storagePercent)
                {
                    progress++;
                    // The float value is printed as-is, so the label reads like "37.0%".
                    storage_num_tv.setText(progress + "%");
                    if (handler != null)
                    {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE, totalTime / storagePercent);
                    }
                }
                else
                {
                    if (handler != null)
                    {
                        handler.removeMessages(MSG_UPDATE);
                    }
                }
                // Runs on both branches, so the ring also shows the final value when the loop
                // stops.
                progressBar.setProgress(progress);
            }
        }
    };

    public HomeStoragePresenter(MainActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
        initView(view);
    }

    private void initView(View view)
    {
        progressBar = view.findViewById(R.id.progressbar);
        rippleView = view.findViewById(com.valsavik.cleaner.R.id.rippleview);

        storage_info_tv = view.findViewById(com.valsavik.cleaner.R.id.storage_info_tv);
        storage_num_tv = view.findViewById(com.valsavik.cleaner.R.id.storage_num_tv);

        layout_storage = view.findViewById(com.valsavik.cleaner.R.id.layout_storage);

        SystemStorageUtils.SDCardInfo sdCardInfo = SystemStorageUtils.getSDCardInfo(activity);

        // Multiplies used bytes by 100 as a long before dividing, and the result is truncated: 64
        // GB total with 16 GB free gives 75.
        storagePercent = (int) ((sdCardInfo.mTotal - sdCardInfo.mFree) * 100L
                / sdCardInfo.mTotal);

        storage_info_tv.setText(FormatUtil.formatFileSize(sdCardInfo.mFree).toString() + "可用 / "
                + FormatUtil.formatFileSize(sdCardInfo.mTotal).toString() + "总量");

        layout_storage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.startActivity(new Intent(activity, StorageActivity.class));
            }
        });
    }

    public void onResume()
    {
        if (progressBar != null)
        {
            storage_num_tv.setText("0%");
            progressBar.setProgress(0.0F);
        }

        if (handler != null)
        {
            // Drops the steps of an animation still running, so only one chain climbs.
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    public void onDestory()
    {
        handler = null;
    }

}
