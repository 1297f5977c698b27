// Stand-in for MPAndroidChart's ChartTouchListener: the library is not served here. The base of a
// chart's OnTouchListener, holding the chart it serves.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartTouchListener<T extends Chart<?>> implements View.OnTouchListener {

    protected T mChart;

    public ChartTouchListener(T chart) {
        this.mChart = chart;
    }
}
