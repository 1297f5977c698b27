/*
 * Shows posts as cards with an image and a title in a RecyclerView. The list is horizontal when
 * the adapter is built with PostItem.CAROUSEL and vertical otherwise. Callers fill items
 * themselves and then notify the adapter. attachTo installs the matching layout manager and this
 * adapter in one step. Each bound card loads its image through the shared ImageLoader, and a tap
 * opens viewPost with the post's id.
 */
package alravan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PostItem;
import app.images.ImageLoader;

import co.selmelio.genesis.R;
import co.selmelio.genesis.viewPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Short list of posts: a card with image and title each. PostItem.CAROUSEL lays them out in one
 * scrolling row. Tapping a card opens the post.
 */
public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostCardHolder> {
    public final int layoutType;
    /**
     * Callers such as PostLoadListener clear and add to this list directly, and they must call
     * notifyDataSetChanged afterwards.
     */
    public final List<PostItem> items = new ArrayList<>();

    public PostListAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    public void attachTo(RecyclerView recyclerView) {
        // Any layoutType other than PostItem.CAROUSEL gives a vertical list, and neither
        // orientation is reversed.
        int orientation = layoutType == PostItem.CAROUSEL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, false));
        recyclerView.setAdapter(this);
    }

    @Override
    public PostCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both orientations use the same carousel card layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_carousel_item, parent, false);
        return new PostCardHolder(view);
    }

    @Override
    public void onBindViewHolder(PostCardHolder holder, int position) {
        final PostItem post = items.get(position);
        final Context context = holder.itemView.getContext();
        holder.titleView.setText(post.title);
        // mainImagePath wins when it is set, and itemImage is used otherwise. The big placeholder
        // shows until the image arrives.
        String image = post.mainImagePath != null ? post.mainImagePath : post.itemImage;
        ImageLoader.getInstance().load(context, holder.imageView, image, R.mipmap.ic_placeholder_big_foreground);
        // A new listener is set on every bind, so a recycled card opens the post it shows now
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started from the card's own context and carries the id under the
                // "postId" extra.
                Intent intent = new Intent(context, viewPost.class);
                intent.putExtra("postId", post.postId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PostCardHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;

        public PostCardHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.postCarouselItemImage);
            titleView = view.findViewById(R.id.postCarouselItemTitle);
        }
    }
}
