package app.views;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import org.json.JSONObject;

/**
 * One row of the contest categories list: the category's name and description. The whole row is
 * the click target.
 */
public class CategoryItemView extends LinearLayout {
    public TextView nameView;
    public TextView descriptionView;

    public CategoryItemView(Context context) {
        super(context);
        inflate(context, R.layout.contest_category_item, this);
        nameView = findViewById(R.id.contestCategoryItemName);
        descriptionView = findViewById(R.id.contestCategoryItemDescription);
    }

    public void setClickViewListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Shows a category of the categories reply; a missing key shows as empty text.
     */
    public void bind(JSONObject category) {
        nameView.setText(Html.fromHtml(category.optString("name")));
        descriptionView.setText(Html.fromHtml(category.optString("description")));
    }
}
