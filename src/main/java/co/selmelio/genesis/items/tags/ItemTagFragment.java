package co.selmelio.genesis.items.tags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiClient;
import app.tags.LayoutVisibilityListener;
import app.tags.SuggestTextWatcher;
import app.tags.TagAddDialogOpener;
import app.tags.TagSearchClickListener;
import app.tags.TagsLoadCallback;

import co.selmelio.genesis.R;
import co.selmelio.genesis.onboarding.OnboardingActivity;

/**
 * Fragment showing an item's tags with an edit to add new ones
 */

public class ItemTagFragment extends Fragment {

	public String itemId;

	private View keyboardRootView;
	private LayoutVisibilityListener keyboardListener;

	public ItemTagFragment() {
	}

	public ItemTagFragment(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that the system re-creates gets its item id back from the saved state.
		if (savedInstanceState != null) {
			itemId = savedInstanceState.getString("itemId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("itemId", itemId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_tag_fragment, null);
	}

	@Override
	public void onDestroyView() {
		if (keyboardListener != null) {
			keyboardRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
			keyboardListener = null;
			keyboardRootView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
        ItemTagView tagView = v.findViewById(R.id.itemTagFragItemTags);


        FragmentActivity hostActivity = getActivity();

        // itemId is set before the request and callbacks below, since they work with this tag
        // view.
        tagView.itemId = itemId;

        //Sets the add fragment dialog opener
        tagView.rootView.findViewById(R.id.postTagViewAddTag).setOnClickListener(new TagAddDialogOpener(tagView, hostActivity, itemId));

        //Add a listener on the API client so that it loads the view tags automatically
        ApiClient apiClient = tagView.apiClient;
        // The listener must be set before readApi so the response reaches TagsLoadCallback.
        apiClient.responseListener = new TagsLoadCallback(tagView, hostActivity, itemId);

        // itemId is appended to the query as is, without encoding.
        apiClient.readApi(tagView.context, "item/tags/forItem.php?extended=1&itemId=" + itemId); //Start the request to load the item's tags

        ItemTagEdit edit = v.findViewById(R.id.itemTagFragEdit);
        Activity activity = getActivity();

        edit.keyboardAuxView = v.findViewById(R.id.viewPostKeyboardAux);

        final View activityRootView = activity.findViewById(android.R.id.content);
        // The layout listener goes on the activity's content root and is removed in onDestroyView.
        keyboardRootView = activityRootView;
        keyboardListener = new LayoutVisibilityListener(edit, activityRootView);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        edit.addTagButton.setOnClickListener(new TagSearchClickListener(edit));


        // A main-looper handler lets the text watcher post UI updates.
        final Handler mainHandler = new Handler(Looper.getMainLooper()); //We need a handler so we can perform actions on the UI

        //Setup the edittext watcher to create search results when the text changes
        edit.tagEditText.setFocusableInTouchMode(true);
        edit.tagEditText.addTextChangedListener(new SuggestTextWatcher(edit, mainHandler)); //This is the watcher that loads search results



        //Add the item id that this tag view object watches
        edit.setItemId(itemId);

        Toolbar toolbar = v.findViewById(R.id.postTagFragToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                int id = menuItem.getItemId();

                if (id == R.id.menuFAQ) {

                    Intent intent = new Intent(getActivity(), OnboardingActivity.class);

                    String[] titles = getResources().getStringArray(R.array.item_tag_onboard_title);
                    String[] descriptions = getResources().getStringArray(R.array.item_tag_onboard_description);

                    intent.putExtra("titles", titles);
                    intent.putExtra("descriptions", descriptions);
                    // Images go in as a resource array id, while titles and descriptions go in as
                    // string arrays.
                    intent.putExtra("images", R.array.item_tag_onboard_images);
                    startActivity(intent);
                }


                // false is returned for every item, FAQ included.
                return false;
            }
        });


        /*
        Listener for when a tag gets added.  This lets the new tag be shown in this fragment's views
         */
        edit.setOnTagAddListener(new TagAddHandler(this, tagView));

	}

	/**
	 * Tag add listener holding the fragment and the tag view a new tag is shown in
	 */
	static class TagAddHandler implements ItemTagEdit.OnTagAddListener {
		final ItemTagFragment fragment;
		final ItemTagView tagView;

		TagAddHandler(ItemTagFragment fragment, ItemTagView tagView) {
			this.fragment = fragment;
			this.tagView = tagView;
		}
	}


}
