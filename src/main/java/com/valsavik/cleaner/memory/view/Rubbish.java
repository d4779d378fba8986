/*
 * Mutable holder of one particle's position, rotation, alpha, recycled flag, start time, tension
 * and anchor angle.
 */
package com.valsavik.cleaner.memory.view;

public class Rubbish {
    /**
     * 坐标
     */
    public   float x, y;
    /**
     * 旋转角度和透明度
     */
    public   int rotateAngle, alpha;
    public   boolean isRecycled;
    /**
     * 开始时间
     */
    public long startTime;
    public float tension;
    /**
     * 定位点角度
     */
    public float locationAngle;
}
