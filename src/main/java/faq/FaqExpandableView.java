package faq;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

/**
 * One question of the FAQ with its answer, which starts collapsed. The screen fills the views.
 */
public class FaqExpandableView extends LinearLayout {
    public View contentView;
    public TextView answerView;
    public ImageView indicatorView;

    public FaqExpandableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentView = inflate(context, R.layout.faq_expandable_view, this);
    }
}
