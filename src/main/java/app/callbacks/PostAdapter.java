/*
 * RecyclerView adapter that shows a diffed list of PostItem rows, with an ad row at every adapter
 * position whose remainder modulo 8 is 7. Adapter positions are mapped back to list indices by
 * subtracting adsBefore. getItemViewType picks ad, tappable or plain rows, and onCreateViewHolder
 * inflates a layout chosen by the stored view type. onBindViewHolder fills rating, comment count
 * and image on the UI thread, while PostContentLoader formats title, name and age on a worker
 * thread. Ad views come from a NativeAdManager and are placed only after PostAdapterAdListener
 * sets adLoaded.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import logging.ErrorLogger;
import app.tooltip.Tooltip;
import app.dates.RelativeDateFormatter;
import app.images.ImageLoader;

import at.grabner.circleprogress.CircleProgressView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.backlog.BacklogQuickEditView;
import co.selmelio.genesis.ux.posts.PostRatingView;
import co.selmelio.genesis.ux.user.UserDisplay;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

// View adapter rendering posts, with a native ad in every eighth slot
public class PostAdapter extends ListAdapter<PostItem, RecyclerView.ViewHolder> {

    /**
     * Formats the gap between currentDate and a post's posted time; PostContentLoader calls it
     * from its worker thread.
     */
    public final RelativeDateFormatter cache;

    /**
     * Used to inflate every row layout and to write the style preference in saveViewType.
     */
    public final Activity activity;
    public boolean isActive = true;

    /**
     * Same object as activity, kept as a Context for colors, resources and the preference read in
     * loadViewType.
     */
    public final Context context;

    public PostRatingView.OnPostReactionListener ratingHandler;

    /**
     * Stays 0 until setFragmentContainerId is called.
     */
    public int fragmentContainerId = 0;

    // Set by the post browser; while true, post rows get the tappable layouts
    public boolean selectionEnabled = true;

    // Layout style for posts, read from preferences while 0
    public int viewType = 0;

    // Date used by PostContentLoader when describing post times
    public Date currentDate;

    // Image loader used for post images
    public final ImageLoader imageLoader = ImageLoader.getInstance();

    // Source of native ad views
    public NativeAdManager adLoader;

    // Set once the ad manager reports its ads are ready
    public boolean adLoaded;

    // View currently placed in an ad slot
    public View adView;

    // Placeholder shown for posts without an image
    public Drawable placeholderDrawable;

    public PostAdapter(Activity activity) {
        // Based on DiffUtil.ItemCallback
        super(PostItem.ITEM_CALLBACK);
        new JSONObject();

        ImageLoader.getInstance();
        cache = new RelativeDateFormatter();
        this.activity = activity;
        context = activity;
        // viewType is still 0 here, so this reads the stored preference, falling back to 2 (the
        // compact layout) when none is saved.
        viewType = loadViewType();

        adLoader = new NativeAdManager();

        // Inflate an initial native ad view
        adView = View.inflate(activity, R.layout.native_ad_medium, null);
        // The listener only sets adLoaded; ad rows bound before that stay empty.
        adLoader.loadAds(activity, 5, new PostAdapterAdListener(this));
    }

    @Override
    public void submitList(List<PostItem> list) {
        ArrayList<PostItem> rd = null;
        // ListAdapter ignores a submitted list that is the same object as its current one, so
        // copying into a new ArrayList lets a changed caller list be diffed again and keeps later
        // edits to the caller's list out of the adapter. A null list is passed on as null, which
        // clears the rows.
        if (list != null) {
            rd = new ArrayList<PostItem>(list);
        }

        super.submitList(rd);
    }

    /**
     * Converts an adapter position to a list index by removing earlier ad slots. Example: position
     * 9 has one ad before it (at 7), so it maps to index 8. An ad slot such as 7 maps to the index
     * of the post that follows it.
     */
    public final int toDataPosition(int requestedPosition) {
        int dataPosition = requestedPosition -adsBefore(requestedPosition);

        return dataPosition;
    }

    /**
     * Number of ad slots before the post at dataPosition, so that post sits at adapter position
     * dataPosition + getPositionOffset(dataPosition). Example: data position 7 gives 1.
     */
    public int getPositionOffset(int dataPosition) {
        return dataPosition / 7;
    }

    /**
     * The posts plus the ad slots among them, so no post is pushed out of the list by an ad.
     * Example: 7 posts take 8 rows, the last an ad; 10 posts take 11.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + getPositionOffset(super.getItemCount());
    }

    @Override
    public PostItem getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Counts the ad slots at positions below the given one, one for every 8 positions: 15 gives 1
     * (the slot at 7) and 16 gives 2 (7 and 15). For non-negative positions, floor of the float
     * quotient equals integer division.
     */
    public int adsBefore(int position) {
        return (int) Math.floor( (float) position / 8);
    }

    // Determine if the user has explicitly selected a layout view type to use
    public int loadViewType() {
        // Only a call made while viewType is 0 reads preferences; later calls return the field,
        // which saveViewType also updates.
        if (viewType == 0) {
            viewType = context.getSharedPreferences("postAdapter", Context.MODE_PRIVATE).getInt("viewType", 2);
        }
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        int returnType = 0;

        // Positions 7, 15, 23 and so on are ad slots (type 1). Other positions are type 2 when the
        // post is selected or selection is enabled, and 0 otherwise.
        if (position % 8 == 7) {
            returnType = 1;
        } else {
            // Example: position 10 has one earlier ad slot, so it reads list item 9.
            PostItem selectedItem = getItem(position - adsBefore(position));
            if (selectedItem.selected || selectionEnabled) {
                returnType = 2;
            }
        }
        return returnType;
    }

    public void setFragmentContainerId(int id) {
        Log.i("POSTADAPTER", "SET FragmentContainerId: " + id);
        fragmentContainerId = id;
    }

    /**
     * Updates the field and the stored preference, but holders that already exist keep their
     * layout; only holders created afterwards use the new style.
     */
    public void saveViewType(int newType) {
        viewType = newType;
        activity.getSharedPreferences("postAdapter", Context.MODE_PRIVATE).edit().putInt("viewType", newType).apply();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Declares that the RecyclerView's own size does not depend on the adapter's contents,
        // then adds a vertical divider between rows.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration decorator = new DividerItemDecoration(
                recyclerView.getContext(), DividerItemDecoration.VERTICAL
        );

        recyclerView.addItemDecoration(decorator);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);

        // Binding is skipped while the row view already has a parent.
        if (holder.itemView.getParent() != null) {
            return;
        }

        switch (itemViewType) {
            // Type 0 (plain) and type 2 (tappable) rows break out to the post binding below, while
            // ad rows return inside their own case.
            case 0:
                break;
            case 1:
                // Display native ad
                if (adLoaded) {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // Each bind takes a random view from the manager. It is detached from any
                    // previous parent first, because a View can have only one parent and addView
                    // would throw otherwise.
                    adView = adLoader.pickRandomView();

                    ViewGroup adContainer = adHolder.itemView.findViewById(R.id.postAdHolder);
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    if (adView.getParent() != null) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    adContainer.addView(adView);
                }

                return;
            case 2:
                break;
            default:
                return;
        }

        PostViewHolder pHolder = (PostViewHolder) holder;
        // The holder is a PostViewHolder here, since only types 0 and 2 reach this point.
        PostItem currentItem = getItem(position - adsBefore(position));

        // Title, name and age are formatted on a new thread, which posts the text back through the
        // main looper; the rest of the binding carries on without waiting.
        new Thread(new PostContentLoader(this, currentItem, pHolder)).start();

        // Hide the item and user stubs if the layout has them
        if (pHolder.itemStub != null) {
            pHolder.itemStub.setVisibility(View.GONE);
        }
        if (pHolder.userStub != null) {
            pHolder.userStub.setVisibility(View.GONE);
        }

        if (pHolder.ratingCircle != null) {
            // Null or zero hides the circle. A positive rating is drawn in the accent color and a
            // negative one in the complement color. intValue truncates toward zero, so -12.7 shows
            // as -12.
            if (currentItem.percentRating != null && currentItem.percentRating != 0.0) {
                if (currentItem.percentRating > 0) {
                    pHolder.ratingCircle.setBarColor(context.getColor(R.color.colorAccent));
                } else {
                    pHolder.ratingCircle.setBarColor(context.getColor(R.color.colorComplimentBLight));
                }
                pHolder.ratingCircle.setValue(currentItem.percentRating.intValue());
                pHolder.ratingCircle.setVisibility(View.VISIBLE);
            } else {
                pHolder.ratingCircle.setVisibility(View.GONE);
            }
        }

        // If there is a view for item ratings, update it
        if (pHolder.ratingHolder != null) {
            // If the post has no rating, hide the display container
            if (currentItem.percentRating != null && currentItem.percentRating != 0.0) {
                // Maps the -100..100 percent onto 0..100: a percentRating of 40 gives 70.
                float ratingValue = (currentItem.percentRating.floatValue() + (float) 100) / 2;

                // Get the progress value by dividing the post-wide rating percent by 2
                int progressValue = (int) Math.round(currentItem.percentRating.floatValue() / 2);
                // The default label is percentRating rounded to one decimal: 40.25 gives 40.3.
                float ratingLabelValue = (float) Math.round(currentItem.percentRating.floatValue() * 10) /10;

                // Example: a rating of 40 with itemScore 64.56 gives round(70 - 64.56) = 5, and
                // the label reads +5.0% because the value is a float.
                if (currentItem.itemScore != null) {
                    // If the item score is known, label the difference from it
                    ratingLabelValue = (float) Math.round(ratingValue - currentItem.itemScore.floatValue());
                    Log.i("POSTADAPTER", "Got a meta score");
                }
                // set the rating label text
                if (ratingLabelValue >= 0) {
                    pHolder.ratingView.setText("+" + ratingLabelValue + "%");
                } else {
                    pHolder.ratingView.setText(ratingLabelValue + "%");
                }

                // Set the rating progress
                pHolder.ratingBar.setProgress(progressValue);

                // set the text for the total rating count
                pHolder.ratingCountView.setText("(" + currentItem.ratingCount.toString() + ")");
                // ratingCount is read without a null check, so it must be set whenever
                // percentRating is non-zero.
                pHolder.ratingHolder.setVisibility(View.VISIBLE);

            } else {
                pHolder.ratingHolder.setVisibility(View.GONE);
            }
        } else if (pHolder.ratingView != null) {
            if (currentItem.percentRating != null && currentItem.percentRating != 0.0) {
                // Same 0..100 mapping, then the difference from itemScore is rounded to one
                // decimal. Example: mean 70 and score 64.56 give "+5.4%". Without an itemScore the
                // rounded percentRating is shown, as above.
                final double meanValue = (currentItem.percentRating + 100) / 2;
                final double ratingValue = currentItem.itemScore != null
                        ? Math.round((meanValue - currentItem.itemScore) * 10) / 10.0F
                        : Math.round(currentItem.percentRating * 10) / 10.0F;

                String displayValue;
                // Only non-negative values get a plus sign; negative ones already carry their
                // minus.
                if (ratingValue >= 0) {
                    displayValue = "+" + (float) Math.round(ratingValue * 10) / 10 + "%";
                } else {
                    displayValue = (float) Math.round(ratingValue * 10) / 10 + "%";
                }
                pHolder.ratingView.setText(displayValue);

                pHolder.ratingView.setVisibility(View.VISIBLE);
            } else {
                pHolder.ratingView.setVisibility(View.INVISIBLE);
            }
        }

        // Show the comment count, tinted by the post's navigation mode
        if (pHolder.commentIndicator != null) {
            // In navigation mode 0 the count appears only above zero and is tinted dark primary.
            // Any other mode always shows the count, even at zero, tinted with the accent color.
            // The tint goes to the first (start) compound drawable, so the layout must define one.
            if (currentItem.navigationMode == 0) {
                 if (currentItem.commentCount > 0) {
                     pHolder.commentIndicator.setVisibility(View.VISIBLE);

                     pHolder.commentIndicator.setText(currentItem.commentCount.toString());

                     pHolder.commentIndicator.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.colorPrimaryDarkAlpha));
                 } else {
                     pHolder.commentIndicator.setVisibility(View.GONE);
                 }
            } else {
                pHolder.commentIndicator.setVisibility(View.VISIBLE);
                pHolder.commentIndicator.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.colorAccent));
                pHolder.commentIndicator.setText(currentItem.commentCount.toString());
            }
        }

        try {
            // Both a Java null and the exact text "null" count as missing, because matches
            // requires the whole string to equal the pattern.
            if (currentItem.mainImagePath != null && !currentItem.mainImagePath.matches("null")) {
                Log.i("ALRAVAN", "\tPOST IMAGE");
                // Post has a dedicated image to display, use that
                imageLoader.load(context, pHolder.imageView, currentItem.mainImagePath, placeholderDrawable);
                pHolder.imageView.setVisibility(View.VISIBLE);
            } else if (currentItem.itemImage != null && !currentItem.itemImage.matches("null")) {
                Log.i("ALRAVAN", "\tBOX ART");
                // Post does not have a dedicated image, use the item art
                imageLoader.load(context, pHolder.imageView, currentItem.itemImage, placeholderDrawable);
                pHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                // With no image at all, the placeholder is shown if one is set; otherwise the
                // image view is hidden.
                if (placeholderDrawable != null) {
                    pHolder.imageView.setImageDrawable(placeholderDrawable);
                    Log.i("ALRAVAN", "Set missing image");
                } else {
                    Log.i("ALRAVAN", "hiding image");
                    // There is no image at all for the post, so hide the image view
                    pHolder.imageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure while loading the image is only logged; the rest of the row stays bound.
            ErrorLogger.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the text-only layout after the switch, and type 2 builds a post layout
        // chosen by the stored style. Type 1 and any other value take the default branch and build
        // an ad row. Java still matches case 2 directly even though default is written before it.
        switch (viewType) {
            case 0:
                // View type 0 uses the text-only layout below
                break;
            default:
                // Native ad view
                ViewGroup adParent;
                if (loadViewType() != 3) {
                    adParent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.gamesensepost_compact_ad, parent, false);
                } else {
                    adParent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.gamesensepost_compact_ad, parent, false);
                }

                RecyclerView.ViewHolder adHolder = new AdViewHolder(adParent);
                Log.w("POSTADAPTER", "Doing the ad");
                return adHolder;
            case 2:
                View v = null;

                switch (loadViewType()) {
                    case 1:
                        v = LayoutInflater.from(activity).inflate(R.layout.gamesensepost_material, parent, false);
                        break;
                    case 2:
                        v = LayoutInflater.from(activity).inflate(R.layout.gamesensepost_compact, parent, false);
                        break;
                    case 3:
                        v = LayoutInflater.from(activity).inflate(R.layout.gamesensepost_text_only, parent, false);
                        break;
                    default:
                        // Any other value uses the material layout
                        v = LayoutInflater.from(activity).inflate(R.layout.gamesensepost_material, parent, false);
                        break;
                }
                // Listeners are attached once per created holder, not on each bind, and they
                // receive the holder rather than a fixed PostItem.
                PostViewHolder pHolder = new PostViewHolder(v);

                if (pHolder.commentIndicator != null) {
                    pHolder.commentIndicator.setOnClickListener(new PostCommentClickListener(this, pHolder));
                }

                // Unlike the optional views, itemName is used without a null check, so every
                // layout built here must contain it.
                pHolder.itemNameView.setOnClickListener(new ItemOpenClickListener(this, pHolder));

                pHolder.root.setOnClickListener(new PostClickListener(this, pHolder, 0));

                if (pHolder.quickEditView != null) {
                    pHolder.quickEditView.setOnClickListener(new ItemClickListener(this, pHolder, 0));
                }

                if (pHolder.ratingCircle != null) {
                    pHolder.ratingCircle.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Tooltip.Builder builder = new Tooltip.Builder(context);
                            // Anchors the tooltip on the tapped circle, shifted up by half its
                            // measured height.
                            builder.setAnchor(view, 0, view.getMeasuredHeight() / -2, true);
                            builder.setText("Current post rating based on reactions given");

                            Tooltip tip = builder.build();
                            tip.show(view, Tooltip.Gravity.CENTER, true);
                        }
                    });
                }
                return pHolder;
        }
        // Reached only for type 0: a text-only row without the click listeners that type 2 rows
        // get.
        View v = LayoutInflater.from(activity).inflate(R.layout.gamesensepost_text_only, parent, false);
        PostViewHolder pHolder = new PostViewHolder(v);

        return pHolder;
    }

    /**
     * Holder for an ad row; onBindViewHolder places the chosen ad view in its postAdHolder
     * container.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View holder) {
            super(holder);

            AdView adBanner = holder.findViewById(R.id.adViewInlineBanner);
        }
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView itemNameView;

        public BacklogQuickEditView quickEditView;
        public TextView dateView;

        public View userPanel;
        public ViewGroup ratingHolder;
        public TextView commentIndicator;
        public ProgressBar ratingBar;
        public TextView ratingView;
        public ViewStub userStub;
        public ViewStub itemStub;
        public TextView ratingCountView;
        public CircleProgressView ratingCircle;

        public ViewGroup contentContainer;
        public View root;

        /**
         * Each lookup runs once per holder; an id missing from the inflated layout leaves its
         * field null, which is why onBindViewHolder checks most of these fields before using them.
         */
        public PostViewHolder(View holder) {
            super(holder);
            root = holder;

            titleView = holder.findViewById(R.id.title);
            imageView = holder.findViewById(R.id.postImage);
            itemNameView = holder.findViewById(R.id.itemName);
            ImageView boxView = holder.findViewById(R.id.postViewItemImage);
            CardView quickBoxView = holder.findViewById(R.id.postViewItemCardView);
            quickEditView = holder.findViewById(R.id.postViewQuickBacklog);
            dateView = holder.findViewById(R.id.postDate);
            userPanel = holder.findViewById(R.id.postUserPanel);
            commentIndicator = holder.findViewById(R.id.alraVanCommentIndicator);
            ratingHolder = holder.findViewById(R.id.postRatingAverageHolder);
            ratingBar = holder.findViewById(R.id.postRatingAverage);
            ratingView = holder.findViewById(R.id.postRatingDisplay);
            ImageView postType = holder.findViewById(R.id.alraVanPostType);
            contentContainer = holder.findViewById(R.id.postContentContainer);

            UserDisplay userDisplay = holder.findViewById(R.id.postViewUserDisplay);
            userStub = holder.findViewById(R.id.alraVanUserStub);
            itemStub = holder.findViewById(R.id.postBrwoserItemStub);
            ratingCountView = holder.findViewById(R.id.postRatingCount);
            ratingCircle = holder.findViewById(R.id.postRatingCircleProgress);
        }
    }
}
