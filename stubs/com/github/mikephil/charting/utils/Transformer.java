// Stand-in for MPAndroidChart's Transformer: the library is not served here. Maps chart values to
// pixels of the chart's content area and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final RectF content = new RectF();
    private float xMin;
    private float xRange = 1;
    private float yMin;
    private float yRange = 1;

    /** Set by the chart before each drawing. */
    public void prepareMatrix(RectF contentRect, float xChartMin, float deltaX, float yChartMin, float deltaY) {
        content.set(contentRect);
        xMin = xChartMin;
        xRange = deltaX == 0 ? 1 : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0 ? 1 : deltaY;
    }

    public float getPixelX(float x) {
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float getPixelY(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    /** The chart values under a touch at pixel (x, y). */
    public MPPointD getValuesByTouchPoint(float x, float y) {
        double valueX = content.width() == 0 ? xMin : xMin + (x - content.left) / content.width() * xRange;
        double valueY = content.height() == 0 ? yMin : yMin + (content.bottom - y) / content.height() * yRange;
        return MPPointD.getInstance(valueX, valueY);
    }
}
