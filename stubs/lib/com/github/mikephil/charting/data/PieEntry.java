// Stand-in for the chart library's PieEntry (com.github.mikephil.charting.data), which no registry
// here serves. StorageActivity builds entries from one float each; getValue is what PieChart draws.
package com.github.mikephil.charting.data;

/** One slice of a pie: its value. */
public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
