package co.selmelio.genesis.items.tags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.posts.TagRequest;
import app.tags.TagAddDialogOpener;
import app.tags.TagRowsBuilder;
import app.util.AppUtils;

import co.selmelio.genesis.R;
import co.selmelio.genesis.itemBrowse;
import co.selmelio.genesis.posts.tags.PostTagView;

import logging.ErrorLogger;

import item.tags.TagSubmitRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays tags added to an item.
 */
public class ItemTagView extends LinearLayout {

	public TextView noTagsView;
	public JSONArray tags;
	public Context context;
	public Activity activity;
	public String itemId;
	public List<View> tagViews = new ArrayList<>();
	public View rootView;
	public String noTagsText = "There are no tags added yet!";
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	public boolean useFlowLayout = true;
	public boolean showVotes = true;
	public ViewGroup tagContainer;
	public TextView missingTextView;
	public ImageView missingImageView;
	public ApiClient apiClient;
	public List<Integer> loadedTagIds = new ArrayList<>();

	public ItemTagView(Context context, AttributeSet attrs) {
		super(context, attrs);

		rootView = inflate(context, R.layout.post_tag_view, this);
		this.context = context;

		// Without attrs the defaults stay: flow layout, votes shown and the background unchanged.
		if (attrs != null) { //This is null if calling from java instead of xml

			TypedArray attributes = context.obtainStyledAttributes(attrs, AppUtils.TAG_ATTRS);
			//Change the visual color
			int backgroundColor = attributes.getColor(4, 0);
			// The background comes from index 4, or 0 (fully transparent) when it is unset. Flow
			// layout is index 0 and votes are index 2.
			rootView.findViewById(R.id.viewPostTagConstraint).setBackgroundColor(backgroundColor);

			//Change the layout
			int flowLayout = 0; //This is the index of the flow layout in the attributes array
			useFlowLayout = attributes.getBoolean(flowLayout, true);

			int votesEnabled = 2;
			showVotes = attributes.getBoolean(votesEnabled, true); //Enable the votes for tags
			attributes.getBoolean(3, true);

			attributes.recycle();
		}
		//Grab these widgets now
		missingTextView = findViewById(R.id.postTagViewMissingTV);
		missingImageView = findViewById(R.id.postTagViewMissingIV);

		//Get a direct container to add individual tags into
		if (useFlowLayout) {
			tagContainer = rootView.findViewById(R.id.postTagItems);
		}
		else {
			tagContainer = rootView.findViewById(R.id.postTagsItemVertical);
		}

		findViewById(R.id.postTagViewAddTag).setVisibility(VISIBLE); //Not all posts are editable but for this one we want this to be visible
		apiClient = new ApiClient(context.getApplicationContext());

		noTagsView = rootView.findViewById(R.id.viewPostTagNoTags);

	}


	/**
	 * activity must already be set by loadTags, because the row is inflated with it.
	 */
	public View createTagView(String scoreDisplay, final String tagName, final String tagId) {

		//Create the view that handle this event to be returned
		final ViewGroup tagView = new LinearLayout(context);
		inflate(activity, R.layout.post_tag_item, tagView);
		Log.i("ITEMTAG", "create: " + tagName);

		//Change the score display to show what the tag score is
		((TextView)tagView.findViewById(R.id.postTagScore)).setText(scoreDisplay);

		//Set the display
		TextView tagTextView = tagView.findViewById(R.id.postTagTag);
		tagTextView.setTextColor(new PostTagView(getContext()).getTagTextColor(tagName));
		tagTextView.setText(tagName);
		tagView.findViewById(R.id.postTagTag).setBackgroundColor(new PostTagView(getContext()).getTagBackgroundColor(tagName));

		final TagSubmitRequest request = new TagSubmitRequest(context);
		request.voteTarget = new VoteHandler(tagView);

		final TagRequest tagRequest = new TagRequest(context);
		tagView.findViewById(R.id.postTagDownvote).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemId is read when the click happens, not when the row is created.
				request.voteTag(itemId, tagId, TagSubmitRequest.VOTE_DOWN);
			}
		});

		//Add click listener for the upvote
		tagView.findViewById(R.id.postTagUpvote).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request.voteTag(itemId, tagId, TagSubmitRequest.VOTE_UP);

			}
		});

		//Add click listener to search the tag name
		tagView.findViewById(R.id.postTagTag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ItemTagView.this.context, itemBrowse.class);
				// The search gets a one-element array holding the displayed tag text with a '+'
				// prefix, e.g. "rpg" becomes "+rpg".
				intent.putExtra("tags", new String[]{'+' + ((TextView)tagView.findViewById(R.id.postTagTag)).getText().toString()});
				intent.putExtra("bType", "game");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		tagRequest.voteCallback = new TagRequest.VoteCallback() { //Update the shown score when a vote result arrives
			@Override
			public void onVote(JSONObject response) {
				// A response without "score" is reported, and the shown score stays as it was.
				try {
					((TextView)tagView.findViewById(R.id.postTagScore)).setText(response.getString("score"));
				} catch (Exception ex) {
					ErrorLogger.report(ex);
				}
			}
		};

		return tagView;

	}

	/**
	 * Shows the given JSON tags for an item and sets up the add tag button
	 * @param tags list of the tags from the server
	 */
	public void loadTags(final Activity activity, final String itemId, JSONArray tags) {
		Log.i("ItemTagView", "loadTags: " + tags);

		// The container and tagViews are always cleared, and tags, activity and itemId are stored,
		// even when no branch below rebuilds.
		findViewById(R.id.viewPostTagProgress).setVisibility(GONE);
		tagContainer.removeAllViews();
		tagViews.clear();
		this.tags = tags;
		this.activity = activity;
		this.itemId = itemId;
		Log.i("ItemTagView", "processing tags...");

		// Rebuilding happens only with non-null tags and no ids recorded in loadedTagIds.
		if (tags == null) {
			Log.i("ItemTagView", "Tried to add tags but tags var was null");
		}
		else if (loadedTagIds.size() > 0) { //Tags were already loaded
			Log.i("ItemTagView", "Trying to load tags when they are already loaded.");
		}
		else if (tagContainer.getChildCount() <= 0) { //No use trying to re add tags, items if items are already added
			Log.i("ItemTagView", "got tags: " + tags.toString());
			//Temporary view to show if this items doesnt have any tags
			if (tags.length() == 0) {
				// Flow layout shows noTagsView and vertical layout shows the missing image and
				// text; setHashTags does the same.
				if (useFlowLayout) {
					rootView.findViewById(R.id.viewPostTagNoTags).setVisibility(VISIBLE);
				}
				else {
					missingImageView.setVisibility(VISIBLE);
					missingTextView.setText(noTagsText);
					missingTextView.setVisibility(VISIBLE);
				}
			}
			else {
				//Hide stuff if we have tags
				rootView.findViewById(R.id.viewPostTagNoTags).setVisibility(GONE);
				missingTextView.setVisibility(GONE);
				missingImageView.setVisibility(GONE);
			}

			tagContainer.removeAllViews();
			// tagViewLocal starts empty and is filled by TagRowsBuilder on a separate thread.
			final List<View> tagViewLocal = new ArrayList<>(); //Just a local copy to be added all at once

			//Build the tag views off the main thread
			new Thread(
					new TagRowsBuilder(this, tagViewLocal)
			).start();
		}

		// Each call replaces the earlier listener. Without a login the click does nothing further.
		//Open the dialog to add a tag to this item
		rootView.findViewById(R.id.postTagViewAddTag).setOnClickListener(new TagAddDialogOpener(this, activity, itemId));
	}

	/**
	 * Vote target of a tag row: the vote reply's score is written into this row.
	 */
	public static class VoteHandler implements TagSubmitRequest.VoteTarget {
		public final View view;

		public VoteHandler(View view) {
			this.view = view;
		}
	}

	/**
	 * Load in the tags using a JSONArray
	 * @param tags tags to show
	 */
	public void setHashTags(JSONArray tags) {
		findViewById(R.id.viewPostTagProgress).setVisibility(GONE);
		tagContainer.removeAllViews();

		// tags must be non-null, because length() is called on it directly.
		if (tags.length() == 0) {

			if (useFlowLayout) {
				noTagsView.setVisibility(VISIBLE);
				noTagsView.setText(noTagsText);
			}
			else {
				missingImageView.setVisibility(VISIBLE);
				missingTextView.setText(noTagsText);
				missingTextView.setVisibility(VISIBLE);

			}
		}
		else {

			rootView.findViewById(R.id.viewPostTagNoTags).setVisibility(GONE);
			rootView.findViewById(R.id.postTagItems).setVisibility(VISIBLE);

			// A malformed entry is skipped and the rest still load. Up 5 and down 2 shows "+3", up
			// 1 and down 4 shows "-3", and equal counts show "+0".
			for (Integer i = 0; i < tags.length(); i++) {
				try {
					JSONObject tagJSON = tags.getJSONObject(i);

					//Finally, add the updated tag to the main view
					Integer totalVotes = tagJSON.getInt("up") - tagJSON.getInt("down");

					String score = totalVotes >= 0 ? "+" + totalVotes : String.valueOf(totalVotes);
					String tagName = tagJSON.getString("tag");
					String tagId = tagJSON.getString("tagId");

					tagContainer.addView(createTagView(score, tagName, tagId));

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			noTagsView.setVisibility(GONE);
		}
	}

	/**
	 * Set the message shown when there are no tags
	 * @param noTagsText message to show
	 */
	public void setNoTagsMessage(String noTagsText) {
		// noTagsView's text and noTagsText both change, so later empty loads show this message.
		this.noTagsText = noTagsText;
		noTagsView.setText(noTagsText);

	}
}
