// Stand-in for the chart library's PercentFormatter (com.github.mikephil.charting.formatter), which
// no registry here serves. StorageActivity only creates one and hands it to PieData; it turns value
// labels off, and this stand-in chart draws none, so the formatter has no other member.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
    public PercentFormatter() {
    }
}
