/*
 * Shows the ratings for one item: the launching intent's "itemId" extra and the recycler view are
 * handed to a RatingPresenter, which loads and displays them.
 */
package co.selmelio.genesis;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.RatingPresenter;

public class item_rate extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_rate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RecyclerView recyclerView = findViewById(R.id.itemRateRecyclerView);
        RatingPresenter ratingPresenter = new RatingPresenter(this);

        ratingPresenter.loadRatings(getIntent().getStringExtra("itemId"), recyclerView);
    }
}
