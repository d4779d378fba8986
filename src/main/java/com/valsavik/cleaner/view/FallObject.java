package com.valsavik.cleaner.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * 一个下落的物体（如雪花）。由 Builder 配置速度、大小和风力，FallingView 按它复制出多个并让其下落。
 */
public class FallObject {
    private static final int DEFAULT_SPEED = 10;
    private static final int DEFAULT_SIZE = 20;
    /**
     * 每一级风力对应的最大偏移角度（弧度）
     */
    private static final double WIND_ANGLE_PER_LEVEL = Math.PI / 60;

    private static final Random random = new Random();

    private final Drawable drawable;
    private final int initSpeed;
    private final boolean isSpeedRandom;
    private final int initWidth, initHeight;
    private final boolean isSizeRandom;
    private final int initWindLevel;
    private final boolean isWindRandom;
    private final boolean isWindChange;

    private int parentWidth, parentHeight;
    private float presentX, presentY;
    private float presentSpeed;
    private int objectWidth, objectHeight;
    /**
     * 下落方向与竖直方向的夹角，正为向右
     */
    private double angle;

    private FallObject(Builder builder) {
        drawable = builder.drawable;
        initSpeed = builder.initSpeed;
        isSpeedRandom = builder.isSpeedRandom;
        initWidth = builder.initWidth;
        initHeight = builder.initHeight;
        isSizeRandom = builder.isSizeRandom;
        initWindLevel = builder.initWindLevel;
        isWindRandom = builder.isWindRandom;
        isWindChange = builder.isWindChange;
    }

    /**
     * 按模板复制一个物体，放在父视图中的随机位置
     */
    FallObject(FallObject template, int parentWidth, int parentHeight) {
        this(template.toBuilder());
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        reset();
        presentY = random.nextInt(Math.max(parentHeight, 1)) - objectHeight;
    }

    private Builder toBuilder() {
        return new Builder(drawable)
                .setSpeed(initSpeed, isSpeedRandom)
                .setSize(initWidth, initHeight, isSizeRandom)
                .setWind(initWindLevel, isWindRandom, isWindChange);
    }

    /**
     * 回到顶部的随机横坐标，重新取速度、大小和风向
     */
    private void reset() {
        presentSpeed = isSpeedRandom ? initSpeed * (0.5f + random.nextFloat()) : initSpeed;
        float scale = isSizeRandom ? 0.25f + random.nextFloat() * 0.75f : 1f;
        objectWidth = Math.max(1, (int) (initWidth * scale));
        objectHeight = Math.max(1, (int) (initHeight * scale));
        double maxAngle = initWindLevel * WIND_ANGLE_PER_LEVEL;
        angle = isWindRandom ? (random.nextDouble() * 2 - 1) * maxAngle : maxAngle;
        presentX = random.nextInt(Math.max(parentWidth, 1));
        presentY = -objectHeight;
    }

    /**
     * 下落一帧；出了父视图就从顶部重新开始
     */
    void move() {
        if (isWindChange) {
            double maxAngle = initWindLevel * WIND_ANGLE_PER_LEVEL;
            angle += (random.nextDouble() * 2 - 1) * WIND_ANGLE_PER_LEVEL / 5;
            angle = Math.max(-maxAngle, Math.min(maxAngle, angle));
        }
        presentX += (float) (presentSpeed * Math.sin(angle));
        presentY += (float) (presentSpeed * Math.cos(angle));
        if (presentY > parentHeight || presentX < -objectWidth || presentX > parentWidth) {
            reset();
        }
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) presentX, (int) presentY,
                (int) presentX + objectWidth, (int) presentY + objectHeight);
        drawable.draw(canvas);
    }

    public static final class Builder {
        private final Drawable drawable;
        private int initSpeed = DEFAULT_SPEED;
        private boolean isSpeedRandom;
        private int initWidth, initHeight;
        private boolean isSizeRandom;
        private int initWindLevel;
        private boolean isWindRandom;
        private boolean isWindChange;

        public Builder(Drawable drawable) {
            this.drawable = drawable;
            initWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
            initHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        }

        /**
         * @param speed         每帧下落的像素数
         * @param isRandomSpeed 为 true 时每个物体的速度在 speed 的 0.5~1.5 倍之间随机
         */
        public Builder setSpeed(int speed, boolean isRandomSpeed) {
            this.initSpeed = speed;
            this.isSpeedRandom = isRandomSpeed;
            return this;
        }

        /**
         * @param isRandomSize 为 true 时每个物体按 0.25~1 倍随机缩放
         */
        public Builder setSize(int width, int height, boolean isRandomSize) {
            this.initWidth = width;
            this.initHeight = height;
            this.isSizeRandom = isRandomSize;
            return this;
        }

        /**
         * @param level        风力等级，决定最大的偏移角度
         * @param isWindRandom 为 true 时每个物体的风向在 -level~level 之间随机
         * @param isWindChange 为 true 时风向在下落中不断变化
         */
        public Builder setWind(int level, boolean isWindRandom, boolean isWindChange) {
            this.initWindLevel = level;
            this.isWindRandom = isWindRandom;
            this.isWindChange = isWindChange;
            return this;
        }

        public FallObject build() {
            return new FallObject(this);
        }
    }
}
