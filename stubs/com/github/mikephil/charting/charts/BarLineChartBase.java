// Stand-in for MPAndroidChart's BarLineChartBase: the library is not served here. A chart with an
// x axis (labels along the top) and a y axis on each side: it lays out the content area, draws the
// grid, axis lines, labels, border, description and legend, and leaves the data to its subclass.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each onDraw first has the subclass set the axis ranges through calcMinMax. It then builds the
 * content rectangle from a 10dp margin, plus the legend height at the bottom, the x label height
 * at the top and the widest y label on each side. Both transformers are fitted to that rectangle
 * over the shared x range, then the grid, axis lines, labels and border are drawn, followed by the
 * subclass's data, the description and the legend. Unlike MPAndroidChart, this stub has no touch
 * gestures.
 */
public abstract class BarLineChartBase<T> extends Chart<T> {

    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer();
    protected Transformer mRightAxisTransformer = new Transformer();
    protected boolean mDrawBorders = false;
    protected boolean mPinchZoomEnabled = false;
    protected final RectF mContentRect = new RectF();
    protected final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFF000000);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    /** Sets the ranges of the three axes from the data. */
    protected abstract void calcMinMax();

    protected abstract void drawData(Canvas canvas);

    /** The height the legend takes under the content area; 0 when it is off. */
    protected abstract float getLegendHeight();

    protected abstract void drawLegend(Canvas canvas);

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Maps values of the given axis to pixels and back, as of the last drawing. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    /** Kept; this stand-in has no zooming. */
    public void setPinchZoom(boolean enabled) {
        // Nothing here reads this flag, whereas in MPAndroidChart it makes a pinch zoom both axes
        // at once.
        mPinchZoomEnabled = enabled;
    }

    public float getYChartMin() {
        // This stub reads only the left axis, whereas MPAndroidChart returns the smaller of the
        // left and right axis minimums.
        return mAxisLeft.getAxisMinimum();
    }

    public float getYChartMax() {
        // This stub reads only the left axis, whereas MPAndroidChart returns the larger of the
        // left and right axis maximums.
        return mAxisLeft.getAxisMaximum();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            super.onDraw(canvas);
            return;
        }
        calcMinMax();

        float base = Utils.convertDpToPixel(10f);
        float top = base, bottom = base + getLegendHeight(), left = base, right = base;
        float[] xLabels = labelValues(mXAxis);
        float[] yLabelsLeft = labelValues(mAxisLeft);
        float[] yLabelsRight = labelValues(mAxisRight);
        if (showsLabels(mXAxis)) {
            setLabelPaint(mXAxis);
            top += textHeight() + mXAxis.getYOffset();
        }
        if (showsLabels(mAxisLeft)) {
            setLabelPaint(mAxisLeft);
            left += maxLabelWidth(mAxisLeft, yLabelsLeft) + mAxisLeft.getXOffset();
        }
        if (showsLabels(mAxisRight)) {
            setLabelPaint(mAxisRight);
            right += maxLabelWidth(mAxisRight, yLabelsRight) + mAxisRight.getXOffset();
        }
        mContentRect.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));

        float xMin = mXAxis.getAxisMinimum(), xRange = mXAxis.getAxisMaximum() - xMin;
        mLeftAxisTransformer.prepareMatrix(mContentRect, xMin, xRange,
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepareMatrix(mContentRect, xMin, xRange,
                mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum());

        drawXAxis(canvas, xLabels);
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, yLabelsLeft, true);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, yLabelsRight, false);
        if (mDrawBorders) canvas.drawRect(mContentRect, mBorderPaint);

        drawData(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    private void drawXAxis(Canvas canvas, float[] labels) {
        if (!mXAxis.isEnabled()) return;
        mAxisPaint.setColor(mXAxis.getGridColor());
        for (float value : labels) {
            float x = mLeftAxisTransformer.getPixelX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mAxisPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.top, mAxisPaint);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            setLabelPaint(mXAxis);
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            float y = mContentRect.top - mXAxis.getYOffset() - mLabelPaint.descent();
            for (float value : labels) {
                String text = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
                canvas.drawText(text, mLeftAxisTransformer.getPixelX(value), y, mLabelPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float[] labels, boolean leftSide) {
        if (!axis.isEnabled()) return;
        if (axis.isDrawGridLinesEnabled()) {
            mAxisPaint.setColor(axis.getGridColor());
            for (float value : labels) {
                float y = transformer.getPixelY(value);
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mAxisPaint);
            }
        }
        float edge = leftSide ? mContentRect.left : mContentRect.right;
        if (axis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(edge, mContentRect.top, edge, mContentRect.bottom, mAxisPaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            setLabelPaint(axis);
            mLabelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = leftSide ? edge - axis.getXOffset() : edge + axis.getXOffset();
            float centre = -(mLabelPaint.ascent() + mLabelPaint.descent()) / 2f;
            for (float value : labels) {
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, transformer.getPixelY(value) + centre, mLabelPaint);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null) return;
        mLabelPaint.setColor(mDescription.getTextColor());
        mLabelPaint.setTextSize(mDescription.getTextSize());
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), mContentRect.right - mDescription.getXOffset(),
                mContentRect.bottom - mDescription.getYOffset(), mLabelPaint);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    protected void setLabelPaint(AxisBase axis) {
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextSize(axis.getTextSize());
    }

    protected float textHeight() {
        return mLabelPaint.descent() - mLabelPaint.ascent();
    }

    private float maxLabelWidth(AxisBase axis, float[] labels) {
        float max = 0;
        for (float value : labels) {
            max = Math.max(max, mLabelPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return max;
    }

    /** Round values (steps of 1, 2 or 5 times a power of ten) across the axis' range. */
    private static float[] labelValues(AxisBase axis) {
        double min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        double range = max - min;
        if (range <= 0 || axis.getLabelCount() < 1) return new float[0];
        double raw = range / axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normal = raw / magnitude;
        double step = normal > 5 ? 10 * magnitude : normal > 2 ? 5 * magnitude : normal > 1 ? 2 * magnitude : magnitude;
        if (axis.getValueFormatter() instanceof IndexAxisValueFormatter) step = Math.max(1, step);
        List<Float> values = new ArrayList<>();
        for (double value = Math.ceil(min / step) * step; value <= max + step * 1e-6; value += step) {
            values.add((float) (Math.round(value / step) * step));
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }
}
