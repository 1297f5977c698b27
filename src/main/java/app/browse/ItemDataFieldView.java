/*
 * Compound row that inflates a title, value text and optional image card into itself, and opens
 * the item screen for an id when tapped. Callers set text with setTitle and setValue, the image
 * with one of the setImage overloads, and the target with setItemId; setImagePath and
 * setImageResourceId only store values and leave the display unchanged.
 */
package app.browse;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.images.ImageLoader;

import co.selmelio.genesis.R;
import co.selmelio.genesis.viewItem;

public class ItemDataFieldView extends LinearLayout {


	public Context context;

	public String imagePath;
	public int imageResourceId = 0;

    public ImageLoader imageLoader = ImageLoader.getInstance();
	public View rootView;

	public ItemDataFieldView(Context context) {
		super(context);
		// Inflating with this as root attaches the layout to this view and returns it, so rootView
		// is this view.
		this.rootView = ItemDataFieldView.inflate(context, R.layout.view_item_game_data_field, this);
		this.context = context;
	}

	public void setImage(String imagePath) {
		// Null paths and paths of five characters or fewer are ignored, leaving the image card as
		// the layout set it.
		if (imagePath == null || imagePath.length()<=5) return;

		ImageView image = rootView.findViewById(R.id.valueImage);

		imageLoader.load(this.context, image, imagePath, R.mipmap.ic_placeholder_big_foreground);
		rootView.findViewById(R.id.valueCard).setVisibility(View.VISIBLE);
	}

	public void setImage(int imageResourceId) {
		ImageView image = rootView.findViewById(R.id.valueImage);
		image.setImageResource(imageResourceId);
		rootView.findViewById(R.id.valueCard).setVisibility(View.VISIBLE);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public void setItemId(final String itemId) {

		this.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent viewItemIntent = new Intent(context, viewItem.class);
				viewItemIntent.putExtra("itemId", itemId);
				// Needed because context may not be an Activity, and starting an activity from
				// another kind of context requires a new task.
				viewItemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(viewItemIntent);

			}
		});
	}

	public void setTextColor(int color) {
		((TextView) rootView.findViewById(R.id.value)).setTextColor(color);
		((TextView) rootView.findViewById(R.id.title)).setTextColor(color);
	}

	public void setTitle(String title) {
		((TextView) rootView.findViewById(R.id.title)).setText(title);
	}

	/**
	 * value is parsed as HTML, so tags are rendered and entities decoded.
	 */
	public void setValue(String value) {
		((TextView) rootView.findViewById(R.id.value)).setText(Html.fromHtml(value));
	}

}
