// Stand-in for the chart library's Easing (com.github.mikephil.charting.animation), which no
// registry here serves. Only what StorageActivity calls: Easing.EaseInOutQuad for PieChart.animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    /** A time curve for chart animations: input and output run from 0 to 1. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic ease in and out: slow start, fast middle, slow end. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            float r = 1f - t;
            return 1f - 2f * r * r;
        }
    };

    private Easing() {
    }
}
