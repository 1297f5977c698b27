package widgets;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import co.selmelio.genesis.ux.view.CounterView;

/**
 * Makes the value views of a CounterView's TextSwitcher: centred text in the card's context.
 */
public class CounterViewFactory implements ViewSwitcher.ViewFactory {
    public final CounterView counterView;

    public CounterViewFactory(CounterView counterView) {
        this.counterView = counterView;
    }

    @Override
    public TextView makeView() {
        TextView valueView = new TextView(counterView.context);
        valueView.setGravity(Gravity.CENTER);
        return valueView;
    }
}
