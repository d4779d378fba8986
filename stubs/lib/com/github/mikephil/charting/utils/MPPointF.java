// Stand-in for the chart library's MPPointF (com.github.mikephil.charting.utils), which no registry
// here serves. Only what StorageActivity calls: the (x, y) constructor.
package com.github.mikephil.charting.utils;

/** A point in float coordinates. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
