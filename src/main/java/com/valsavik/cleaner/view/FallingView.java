package com.valsavik.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 让若干个 FallObject 在视图中下落（如下雪）。只在视图显示时每帧移动并重绘。
 */
public class FallingView extends View {
    /**
     * 每帧间隔（毫秒）
     */
    private static final int FRAME_DELAY = 16;

    private final List<FallObject> templates = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private final List<FallObject> fallObjects = new ArrayList<>();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (FallObject fallObject : fallObjects) {
                fallObject.move();
            }
            invalidate();
            scheduleFrame();
        }
    };

    public FallingView(Context context) {
        super(context);
    }

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入 num 个按 fallObject 复制的下落物体
     */
    public void addFallObject(FallObject fallObject, int num) {
        templates.add(fallObject);
        counts.add(num);
        if (getWidth() > 0 && getHeight() > 0) {
            createObjects(fallObject, num, getWidth(), getHeight());
        }
        scheduleFrame();
    }

    private void createObjects(FallObject template, int num, int width, int height) {
        for (int i = 0; i < num; i++) {
            fallObjects.add(new FallObject(template, width, height));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fallObjects.clear();
        for (int i = 0; i < templates.size(); i++) {
            createObjects(templates.get(i), counts.get(i), w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FallObject fallObject : fallObjects) {
            fallObject.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFrame();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        scheduleFrame();
    }

    /**
     * 只在视图可见且有物体时安排下一帧，隐藏后动画停止
     */
    private void scheduleFrame() {
        removeCallbacks(frame);
        if (isAttachedToWindow() && isShown() && !templates.isEmpty()) {
            postDelayed(frame, FRAME_DELAY);
        }
    }
}
