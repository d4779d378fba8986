package com.valsavik.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valsavik.cleaner.R;

/**
 * 水波纹：从中心不断向外扩散并淡出的圆环，视图显示时一直播放。
 */
public class RippleView extends View {
    /**
     * 一道波纹从中心扩散到边缘的时长（毫秒）
     */
    private static final long DURATION = 2000;
    private static final int RIPPLE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy) - paint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // 各道波纹错开相同的相位
            float phase = ((now + i * DURATION / RIPPLE_COUNT) % DURATION) / (float) DURATION;
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(cx, cy, maxRadius * phase, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
