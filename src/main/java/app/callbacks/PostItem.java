/*
 * Holds one post of a post list, built from one JSON record of a list reply, and supplies the
 * DiffUtil callback a list adapter uses to tell changed posts from unchanged ones. Identity is
 * postKey, the numeric form of postId: equals and areItemsTheSame compare only postKey, while
 * areContentsTheSame also compares the displayed fields. The JSON constructor fills fields in
 * order and stops at the first missing required key, keeping the fields already set.
 */
package app.callbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import androidx.recyclerview.widget.DiffUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item to be added to the post list.
 */
public class PostItem {
	/**
	 * Items match by postKey; contents also compare the displayed fields, so a changed item
	 * with the same postKey is rebound.
	 */
	public static DiffUtil.ItemCallback<PostItem> ITEM_CALLBACK = new DiffUtil.ItemCallback<PostItem>() {
		@Override
		public boolean areItemsTheSame(PostItem a, PostItem b) {
			// postKey is a boxed Integer, so comparing an item whose postKey was never set throws
			// NullPointerException.
			return a.postKey.equals(b.postKey);
		}

		@Override
		public boolean areContentsTheSame(PostItem a, PostItem b) {
			return a.postKey.equals(b.postKey) && Objects.equals(a.title, b.title) && Objects.equals(a.name, b.name)
					&& Objects.equals(a.commentCount, b.commentCount) && Objects.equals(a.ratingCount, b.ratingCount)
					&& Objects.equals(a.percentRating, b.percentRating) && Objects.equals(a.rating, b.rating)
					&& Objects.equals(a.itemScore, b.itemScore) && Objects.equals(a.mainImagePath, b.mainImagePath)
					&& Objects.equals(a.username, b.username) && Objects.equals(a.avatarPath, b.avatarPath)
					&& Objects.equals(a.privacy, b.privacy) && a.hasImage == b.hasImage;
		}
	};

	// Layout type of the post carousel on the browse screen
	public static final int CAROUSEL = 1;
	public boolean selected = false;
	public Integer navigationMode = 0;
	public String title;
	public String name;
	public String itemId;
	public String externalLink;
	public String postId;
	public String userId;
	/**
	 * Integer copy of postId and the identity key for equals and the diff callback; stays null
	 * when the record lacks a numeric postId.
	 */
	public Integer postKey;
	public Double itemScore;
	public String mainImagePath;
	public String itemImage;
	public String itemImageThumb;
	public String fullUrl;
	public String privacy;
	public JSONArray tags;
	public String username;
	public String avatarPath;
	/**
	 * Stays 0 when the JSON constructor stops before it reaches commentCount.
	 */
	public Integer commentCount = 0;
	public Integer ratingCount = 0;
	public String commentThread;
    /**
     * Keeps 'everyone' when the record has no rating key.
     */
    public String rating = "everyone";
	public Date posted;
	public Double percentRating;
	// Browser URL and params passed on when the post is opened; params may be null
	public String browserUrl;
	public JSONObject browserParams;
	// False when the list reply marks the post noImage
	public boolean hasImage = false;

	public PostItem() {
		super();
	}

	public void setNavigationMode(int navigationMode) {
		this.navigationMode = navigationMode;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PostItem) {
			// Only postKey is compared, so two records of the same post are equal even when other
			// fields differ; a null postKey on the other item throws.
			return ((PostItem) o).postKey.equals(postKey);
		}
		return false;
	}
	public PostItem(JSONObject rssItem) {
		super();
		// Required keys are read with getString or getInt, which throw when a key is absent, and
		// the catch leaves the item partly filled. For example, a record without 'name' keeps its
		// title and fullUrl but has null itemId, postId and postKey.
		try {
			title = rssItem.getString("title");
			String reviewText = rssItem.getString("reviewText");
			fullUrl = rssItem.getString("fullUrl");
			// The thumbnail path takes priority over webPath; with neither key present,
			// mainImagePath stays null.
			if (rssItem.has("mainImagePathThumb")) {
				mainImagePath = rssItem.getString("mainImagePathThumb");
			} else if (rssItem.has("webPath")) {
				mainImagePath = rssItem.getString("webPath");
			}
			name = rssItem.getString("name");
			itemId = rssItem.getString("itemId");
			String reviewType = rssItem.getString("reviewType");
			if (rssItem.has("url")) {
				externalLink = rssItem.getString("url");
			}
			if (rssItem.has("urlEmbed")) {
				String urlEmbed = rssItem.getString("urlEmbed");
			}
            if (rssItem.has("rating")) {
                rating = rssItem.getString("rating");
            }
			postId = rssItem.getString("postId");
			// getInt also accepts a numeric string, so a postId of "42" gives a postKey of 42; a
			// non-numeric id throws.
			postKey = rssItem.getInt("postId");
			if (rssItem.has("itemScore")) {
				// A score object without 'score' gives a score of 50.
				itemScore = rssItem.getJSONObject("itemScore").optDouble("score", 50f);
			}
			if (rssItem.has("itemImage")) {
				itemImage = rssItem.getString("itemImage");
			}
			if (rssItem.has("itemImageThumb")) {
				itemImageThumb = rssItem.getString("itemImageThumb");
			}
			if (rssItem.has("privacy")) {
				privacy = rssItem.getString("privacy");
			}
			if (rssItem.has("tags")) {
				tags = rssItem.getJSONArray("tags");
			}
			if (rssItem.has("userId")) {
				userId = rssItem.getString("userId");
			}
			if (rssItem.has("username")) {
				username = rssItem.getString("username");
			}
			if (rssItem.has("avatarPath")) {
				avatarPath = rssItem.getString("avatarPath");
			}
			commentCount = rssItem.getInt("commentCount");
			if (rssItem.has("commentThread")) {
				commentThread = rssItem.getString("commentThread");
			}

			// The date is parsed in the device's default time zone; an unparseable date throws,
			// and the rating fields after it are skipped.
			posted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rssItem.getString("posted"));

			// A null ratingCount keeps the default of 0.
			if (rssItem.has("ratingCount") && !rssItem.isNull("ratingCount")) {
				ratingCount = rssItem.getInt("ratingCount");
			}
			if (rssItem.has("postRating") && !rssItem.isNull("postRating")) {
				// postRating comes either as an object holding percent and given, or as a plain
				// number. In the object form, a null percent becomes 50, and a null given resets
				// ratingCount to 0, overriding the value read above.
				if (rssItem.get("postRating") instanceof JSONObject) {
					JSONObject postRatingJson = rssItem.getJSONObject("postRating");
					if (postRatingJson.isNull("percent")) {
						percentRating = 50d;
					} else {
						percentRating = postRatingJson.getDouble("percent");
					}
					if (postRatingJson.isNull("given")) {
						ratingCount = 0;
					} else {
						ratingCount = postRatingJson.getInt("given");
					}
				} else {
					percentRating = rssItem.getDouble("postRating");
				}
			}

			String type = rssItem.getString("typeUrl");
			String pointrevKey = rssItem.getString("itemKey");
			String reviewSlug = rssItem.getString("reviewType");
			String titleSlug = rssItem.getString("titleKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
