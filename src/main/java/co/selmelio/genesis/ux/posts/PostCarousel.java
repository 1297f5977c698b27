/*
 * Wraps the post_carousel_main layout as a LinearLayout and exposes its RecyclerView; the
 * constructor only inflates and looks up that view, leaving items, apiClient and any adapter for
 * callers to set.
 */
package co.selmelio.genesis.ux.posts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.callbacks.PostItem;

import co.selmelio.genesis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that inflates post_carousel_main into itself. items starts empty, and
 * apiClient stays null until something assigns it.
 */
public class PostCarousel extends LinearLayout {
    public List<PostItem> items = new ArrayList<>();
    public ApiClient apiClient;
    public RecyclerView recyclerView;
    public Context context;

    public PostCarousel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflating with this as parent makes the recycler a child that findViewById can reach.
        LinearLayout.inflate(context, R.layout.post_carousel_main, this);
        recyclerView = findViewById(R.id.postCarouselRecyclerView);

    }


}
