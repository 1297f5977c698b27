package faq;

import android.view.View;

/**
 * Tap on a question: shows its answer with the indicator pointing down, or hides it again with
 * the indicator turned to the side.
 */
public class FaqToggleListener implements View.OnClickListener {
    public final FaqExpandableView view;

    public FaqToggleListener(FaqExpandableView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.answerView.getVisibility() == View.GONE) {
            view.answerView.setVisibility(View.VISIBLE);
            view.indicatorView.setRotation(0);
        } else {
            view.answerView.setVisibility(View.GONE);
            view.indicatorView.setRotation(90);
        }
    }
}
