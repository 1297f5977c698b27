// Stand-in for MPAndroidChart's LineDataProvider: the library is not served here.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();

    /** The lowest y value the chart shows. */
    float getYChartMin();

    /** The highest y value the chart shows. */
    float getYChartMax();
}
