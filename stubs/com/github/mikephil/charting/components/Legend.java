// Stand-in for MPAndroidChart's Legend: the library is not served here. Drawn under the chart: a
// coloured form and the label of each data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
