/*
 * Hosts the tag editor for one post. The post id travels through the fragment arguments into the
 * editor, the tag list and a request that loads the post's current tags. A keyboard-visibility
 * listener is registered on the activity's content root when the view is created and removed when
 * the view is destroyed. When a tag is added, it is prepended to the tag list and to the
 * activity's tag preview.
 */
package co.selmelio.genesis.posts.tags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.onboarding.OnboardingActivity;

import app.api.ApiClient;

import app.tags2.HashTagsCallback;
import app.tags2.KeyboardVisibilityListener;
import app.tags2.SubmitTagListener;
import app.tags2.TagSearchWatcher;

public class PostTagFragment extends Fragment {
	public String postId;

	/**
	 * Stores postId both in the field and in the arguments. Only the arguments copy survives when
	 * the framework rebuilds the fragment through the no-argument constructor.
	 */
	public PostTagFragment(String postId) {
		this.postId = postId;
		Bundle bundle = new Bundle();
		// "postId" is read back from the arguments when the view is created, so both sides must use the same key.
		bundle.putString("postId", postId);
		setArguments(bundle);
	}

	private View keyboardRootView;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

	/**
	 * Used when the fragment is re-created. postId is then restored from the arguments in
	 * onCreateView.
	 */
	public PostTagFragment() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater layoutInflater,
							 ViewGroup viewGroup, Bundle bundle) {
		// Requires arguments containing "postId". If the fragment was built without arguments,
		// getArguments() returns null and this line throws.
		this.postId = getArguments().getString("postId");
		View view = layoutInflater.inflate(R.layout.post_tag_fragment, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Removes the listener from the same content root it was added to in onViewCreated. That
		// root outlives this fragment's view, so the listener would otherwise keep firing against
		// a destroyed editor.
		if (keyboardListener != null) {
			keyboardRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
			keyboardListener = null;
			keyboardRootView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle bundle) {
		PostTagEdit tagEdit = view.findViewById(R.id.postTagFragEdit);
		tagEdit.setPostId(postId);

		Toolbar toolbar = view.findViewById(R.id.postTagFragToolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Titles and descriptions are passed as string arrays, but images are passed as
				// the array resource id itself. Returning false leaves the event unconsumed.
				if(menuItem.getItemId() == R.id.menuFAQ) {
					Intent tagFAQIntent = new Intent(getActivity(), OnboardingActivity.class);
					tagFAQIntent.putExtra("titles", getResources().getStringArray(R.array.post_category_onboard_title));
					tagFAQIntent.putExtra("descriptions", getResources().getStringArray(R.array.post_category_onboard_description));
					tagFAQIntent.putExtra("images", R.array.post_category_onboard_images);
					startActivity(tagFAQIntent);
				}

				return false;
			}
		});

		PostTagView tagView = view.findViewById(R.id.postTagFragView);
		tagView.activity = getActivity();
		tagView.postId = postId;

		// Load the post's existing tags into the tag view
		ApiClient apiClient = new ApiClient(null);
		apiClient.responseListener = new HashTagsCallback(tagView);
		// HashTagsCallback receives the response and fills tagView. Both the path and the callback
		// depend on postId having been restored already.
		apiClient.readApi(null, "post/view.php?postTags=1&postId=" + postId);

		tagEdit.setPostId(postId);

		Activity activity = requireActivity();
		tagEdit.tagContainer = view.findViewById(R.id.viewPostKeyboardAux);

		View activityRootView = activity.findViewById(android.R.id.content); // Content root *only*
		ViewTreeObserver observer = activityRootView.getViewTreeObserver();
		keyboardRootView = activityRootView;
		// The listener is kept in fields so that onDestroyView can unregister it.
		keyboardListener = new KeyboardVisibilityListener(tagEdit, activityRootView);
		observer.addOnGlobalLayoutListener(keyboardListener);

		tagEdit.addTagButton.setOnClickListener(new SubmitTagListener(tagEdit));

		// The watcher is given a main-looper handler, so any work it posts runs on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		tagEdit.tagEditText.setFocusableInTouchMode(true);
		tagEdit.tagEditText.addTextChangedListener(new TagSearchWatcher(tagEdit, handler));

		// PostTagAddCallback calls this after the server accepts a tag. It hides the three
		// empty-state views, then inserts the new tag at index 0 so the newest tag appears first.
		tagEdit.setOnTagAddListener(new PostTagEdit.OnTagAddListener() {
			@Override
			public void onTagAdded(String tag) {
				Log.i("POSTTAG", "Added new tag event!");

				// Show the new tag in the tag list and in the post's tag preview
				tagView.findViewById(R.id.postTagViewMissingTV).setVisibility(View.GONE);
				tagView.findViewById(R.id.postTagViewMissingIV).setVisibility(View.GONE);
				tagView.findViewById(R.id.viewPostTagNoTags).setVisibility(View.GONE);

				// horizontalLayout selects which of the two item containers is currently in use.
				if (tagView.horizontalLayout) {
					((ViewGroup) tagView.findViewById(R.id.postTagItems))
							.addView(tagView.createReadOnlyTagView(tagView.activity, tag), 0);
				} else {
					((ViewGroup) tagView.findViewById(R.id.postTagsItemVertical))
							.addView(tagView.createReadOnlyTagView(tagView.activity, tag), 0);
				}

				// The preview is looked up through getActivity(), not this fragment's view. It must exist
				// there with a tagPreviewItems child, or this line throws.
				TagPreview preview = (TagPreview) getActivity().findViewById(R.id.viewPostTagPreview);
				((LinearLayout) preview.findViewById(R.id.tagPreviewItems)).addView(preview.createTagView(tag), 0);
			}
		});
	}
}
