/*
 * Shows a short row of tag chips for a post. setTags builds chips on a low-priority background
 * thread, keeping only tags whose up votes exceed their down votes and stopping after six. It then
 * posts TagPreviewRunnable to the main thread to attach the chips to the tagPreviewItems
 * container. createTagView is also called directly when a single new tag is added.
 */
package co.selmelio.genesis.posts.tags;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.selmelio.genesis.R;

import androidx.core.graphics.ColorUtils;

import app.tags2.TagPool;
import app.tags2.TagPreviewRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagPreview extends LinearLayout {
	/**
	 * postTagColorize must be set before chips are created; existing chips keep their colours.
	 * tagViews is never cleared, so repeated setTags calls accumulate views. tagCount holds the
	 * full array length, not the number of chips shown.
	 */
	public boolean postTagColorize = false;
	public List<View> tagViews = new ArrayList<>();
	public boolean tagsLoaded = false;
	public int tagCount = 0;

	public TagPreview(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.tag_preview, this);
	}

	public TextView createTagView(String tagName) {
		TextView tagView = new TextView(getContext());
		TagPool tagPool = TagPool.getInstance(getContext());

		if(postTagColorize) {
			tagView.setBackgroundColor(tagPool.colorFor(tagPool.familyOf(tagName)));
			// Picks black text on light backgrounds and white text otherwise. For example, a
			// family colour with luminance 0.5 gets black text, and one with luminance 0.1 gets
			// white text.
			tagView.setTextColor(ColorUtils.calculateLuminance(tagPool.colorFor(tagPool.familyOf(tagName))) > 0.2
					? Color.parseColor("#000000") : Color.parseColor("#FFFFFF"));
		} else {
			tagView.setBackgroundColor(getContext().getResources().getColor(R.color.white_50,
					getContext().getTheme()));
			tagView.setTextColor(getContext().getResources().getColor(R.color.textAlwaysDark,
					getContext().getTheme()));
		}

		// Padding and margins are raw pixels, so chips look smaller on denser screens.
		tagView.setPadding(16, 8, 16, 8);
		tagView.setSingleLine(true);

		tagView.setHorizontallyScrolling(true);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(8, 0, 8, 0);
		tagView.setLayoutParams(layoutParams);
		tagView.setText(tagName);

		return tagView;
	}

	public void setPostTagColorize(boolean enabled) {
		postTagColorize = enabled;
	}

	public void setTags(JSONArray tags) {
		// Create tag layouts on a background thread, then add them to the UI on the foreground thread
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int jlen = tags.length();
				TextView tagView = null;
				tagCount = tags.length();

				int addedTagCount = 0;

				for (int j = 0; j < jlen; j++) {
					try {
						JSONObject jtag = tags.getJSONObject(j);
						int up = jtag.getInt("up");
						int down = jtag.getInt("down");

						// Only tags with a positive net score qualify. For example, up 3 and down
						// 3 gives 0, so that tag is skipped.
						if (up - down > 0) {
							// The name is taken from "word", then "tag", then "?".
							String tagName = jtag.optString("word", jtag.optString("tag", "?"));

							if(tagName.length() > 0) {
								tagView = createTagView(tagName);
								tagViews.add(tagView);
								addedTagCount++;
							}

							// Checked after each qualifying tag. The loop ends once the sixth chip
							// is added, so at most six are shown.
							if(addedTagCount > 5) {
								break;
							}
						}
					} catch (Exception e) {
						// A malformed entry, such as one missing "up" or "down", is skipped and
						// the loop continues.
						e.printStackTrace();
					}
				}

				if (findViewById(R.id.tagPreviewItems) != null) {
					final LinearLayout tagContainer = findViewById(R.id.tagPreviewItems);
					// Posts to the main thread only when the container exists, at least one chip
					// was built, and tagsLoaded is still false.
					if (tagViews != null && !tagsLoaded && tagViews.size() > 0) {
						new Handler(Looper.getMainLooper()).post(new TagPreviewRunnable(TagPreview.this,
								tagContainer));
					}
				}
			}
		});

		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
}
