// Stand-in for the chart library's PieDataSet (com.github.mikephil.charting.data), which no registry
// here serves. Holds the entries and colours StorageActivity gives (colours pair with entries by
// index) plus the display settings it sets; getValues/getColor are what PieChart draws from.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> values;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private boolean drawValues = true;
    private float sliceSpace;
    private float selectionShift;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    /** The label names the set in a legend; this stand-in draws no legend, so it is not kept. */
    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<PieEntry>();
    }

    public List<PieEntry> getValues() {
        return values;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** The colour of slice i; colours repeat when there are fewer colours than slices. */
    public int getColor(int i) {
        if (colors == null || colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(i % colors.size());
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far (dp) a highlighted slice moves out; the pie leaves this much room around itself. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }
}
