/*
 * Plays a falling-snow animation for five seconds, then hides it and reveals the result image and
 * text, with a banner ad requested alongside. onCreate finds the views, adds one snow FallObject
 * to the FallingView, starts the ad load and starts a CountDownTimer whose onFinish swaps the
 * visibility of the views. onDestroy cancels that timer.
 */
package com.valsavik.cleaner.dregree;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.presenter.BannerAdPresenter;
import com.valsavik.cleaner.view.FallObject;
import com.valsavik.cleaner.view.FallingView;

public class CoolingActivity extends AppCompatActivity {

    private FallingView fallingView;
    private ImageView ture;
    private TextView ture_tv;
    private View banner;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_layout);
        banner = findViewById(R.id.banner);
        fallingView = findViewById(R.id.falling);
        ture = findViewById(R.id.ture);
        ture_tv = findViewById(R.id.ture_tv);
        FallObject fallObject = new FallObject.Builder(getResources().getDrawable(R.drawable.snow))
                .setSpeed(7, true)
                .setSize(100, 100, true)
                .setWind(5, true, true)
                .build();
        fallingView.addFallObject(fallObject, 100);
        new BannerAdPresenter(this, banner).loadAd("YOUR_BANNER_AD_ID");
        // After the snow animation, show the cooled-down result
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Hiding the snow before showing the result keeps the two states from appearing
                // together.
                fallingView.setVisibility(View.GONE);
                ture_tv.setVisibility(View.VISIBLE);
                ture.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // countDownTimer is always assigned in onCreate, so it is non-null by the time onDestroy
        // runs.
        super.onDestroy();
        // The result is not shown on a screen that is gone.
        countDownTimer.cancel();
    }
}
