// Stand-in for MPAndroidChart's XAxis: the library is not served here. The horizontal axis; its
// labels run along the top of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public XAxis() {
        mYOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(4f);
    }
}
