/*
 * Supplies the fill boundary for the score chart's data set. The area under the score line is
 * always filled down to y = 0, whatever data set or chart is passed. ScoreChartLoader installs it
 * on the score line.
 */
package app.itemscore2;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ScoreAxisFormatter implements IFillFormatter {

    public final ScoreChartLoader loader;

    public ScoreAxisFormatter(ScoreChartLoader loader) {
        this.loader = loader;
    }

    // the fill line sits at zero
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return 0.0F;
    }
}
