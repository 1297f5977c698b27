package app.itemscore2;

/**
 * Ignores both arguments and returns the same zero for every data set.
 */
public class ScoreAxisFormatter implements m6.c_2 {

    public final ScoreChartLoader loader;

    public ScoreAxisFormatter(ScoreChartLoader loader) {
        this.loader = loader;
    }

    // the fill line sits at zero
    @Override
    public float a(p6.e dataSet, o6.c_2 dataProvider) {
        return 0.0F;
    }
}
