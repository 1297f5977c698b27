/*
 * Inflates the tag edit layout and exposes its text field and add button as public fields for
 * other classes to wire up; the item id, listener and keyboard helper view are set from outside.
 */
package co.selmelio.genesis.items.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

/**
 * This is just the edit to add a new tag.  There is no tag list with this
 */
public class ItemTagEdit extends LinearLayout {

	public Context context;
	public EditText tagEditText;
	public Button addTagButton;
	/**
	 * Stays null until setOnTagAddListener runs; ItemTagAddCallback skips its view updates while
	 * it is null.
	 */
	public OnTagAddListener tagAddListener;

	public String itemId;

	public ViewGroup keyboardAuxView;

	/**
	 * Has no methods, so a listener is only usable through a cast, as ItemTagAddCallback does with
	 * TagAddHandler.
	 */
	public interface OnTagAddListener {

	}

	public ItemTagEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		inflate(context, R.layout.post_tag_edit, this);

		tagEditText = findViewById(R.id.postTagEditEditText);
		addTagButton = findViewById(R.id.postTagEditAddButton);

	}


	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setOnTagAddListener(OnTagAddListener listener) {
		tagAddListener = listener;
	}

}
