// Stand-in for MPAndroidChart's IndexAxisValueFormatter: the library is not served here. Labels
// the axis value i with the i-th text; other values get no label.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] values = new String[0];
    private int valueCount = 0;

    public IndexAxisValueFormatter() {}

    public IndexAxisValueFormatter(String[] values) {
        setValues(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= valueCount || index != (int) value) return "";
        return values[index];
    }

    public void setValues(String[] values) {
        if (values == null) values = new String[0];
        this.values = values;
        this.valueCount = values.length;
    }
}
