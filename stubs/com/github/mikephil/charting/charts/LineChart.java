// Stand-in for MPAndroidChart's LineChart: the library is not served here. Plots each data set of
// its LineData as a line (straight, stepped or curved), with the area under it filled, circles on
// the points and their values, as each data set asks.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each data set straight onto the canvas, fill first, then line, circles and values, and
 * then draws a one-row legend under the content area.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter valueFormatter = new ValueFormatter() {};

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void calcMinMax() {
        if (mData.getEntryCount() == 0) {
            mXAxis.calculate(0, 0);
            mAxisLeft.calculate(0, 0);
            mAxisRight.calculate(0, 0);
            return;
        }
        // Both y axes get the range of all data sets together, while the library gives each axis
        // only the sets that depend on it.
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Every set is plotted with the left-axis transformer, whereas the library picks the
        // transformer of each set's axis dependency.
        Transformer transformer = mLeftAxisTransformer;
        for (ILineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            Path line = new Path();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = transformer.getPixelX(entry.getX()), y = transformer.getPixelY(entry.getY());
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(x, prevY);
                    line.lineTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    line.lineTo(x, y);
                } else {
                    // CUBIC_BEZIER falls here too and is drawn as a horizontal bezier, unlike the
                    // library, which shapes cubic curves from the neighbouring points and the
                    // set's cubic intensity.
                    float midX = prevX + (x - prevX) / 2f;
                    line.cubicTo(midX, prevY, midX, y, x, y);
                }
                prevX = x;
                prevY = y;
            }

            if (set.isDrawFilledEnabled() && count > 1) {
                float fillY = transformer.getPixelY(set.getFillFormatter().getFillLinePosition(set, this));
                Path fill = new Path(line);
                fill.lineTo(transformer.getPixelX(set.getEntryForIndex(count - 1).getX()), fillY);
                fill.lineTo(transformer.getPixelX(set.getEntryForIndex(0).getX()), fillY);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }

            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, linePaint);

            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = transformer.getPixelX(entry.getX()), y = transformer.getPixelY(entry.getY());
                if (set.isDrawCirclesEnabled()) {
                    circlePaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, set.getCircleRadius(), circlePaint);
                    if (set.getCircleHoleRadius() > 0 && set.getCircleHoleRadius() < set.getCircleRadius()) {
                        // The hole is always white here; the library uses the data set's circle
                        // hole colour, which is white by default.
                        circlePaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, set.getCircleHoleRadius(), circlePaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    valuePaint.setColor(set.getValueTextColor());
                    valuePaint.setTextSize(set.getValueTextSize());
                    float lift = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0) + Utils.convertDpToPixel(3f);
                    // Values always use a fixed "#,##0.##" pattern, not the data set's own value
                    // formatter as in the library.
                    canvas.drawText(valueFormatter.getFormattedValue(entry.getY()), x, y - lift, valuePaint);
                }
            }
        }
    }

    @Override
    protected float getLegendHeight() {
        if (mLegend == null || !mLegend.isEnabled() || mData == null) return 0;
        legendPaint.setTextSize(mLegend.getTextSize());
        float form = 0;
        for (ILineDataSet set : mData.getDataSets()) form = Math.max(form, Utils.convertDpToPixel(set.getFormSize()));
        return Math.max(form, legendPaint.descent() - legendPaint.ascent()) + 2 * mLegend.getYOffset();
    }

    @Override
    protected void drawLegend(Canvas canvas) {
        if (mLegend == null || !mLegend.isEnabled()) return;
        float height = getLegendHeight();
        float centreY = getHeight() - height / 2f;
        float x = mContentRect.left;
        legendPaint.setTextSize(mLegend.getTextSize());
        legendPaint.setColor(mLegend.getTextColor());
        for (ILineDataSet set : mData.getDataSets()) {
            float form = Utils.convertDpToPixel(set.getFormSize());
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, centreY - form / 2f, x + form, centreY + form / 2f, fillPaint);
            x += form + Utils.convertDpToPixel(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, centreY - (legendPaint.ascent() + legendPaint.descent()) / 2f, legendPaint);
            x += legendPaint.measureText(label) + Utils.convertDpToPixel(12f);
        }
    }
}
