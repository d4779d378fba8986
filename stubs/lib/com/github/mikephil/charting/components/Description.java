// Stand-in for the chart library's Description (com.github.mikephil.charting.components), which no
// registry here serves. StorageActivity only switches it off (chart.getDescription().setEnabled).
package com.github.mikephil.charting.components;

/** The chart's description text; it carries no text here, so nothing is drawn for it. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
