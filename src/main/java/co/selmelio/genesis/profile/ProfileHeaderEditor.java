/*
 * Makes the profile header editable. It inflates an editor layout, routes each edit button to a
 * click listener bound to this editor, and converts the about and disclosures text between HTML
 * and editable spans. A private ProfileHeader is created with the plain constructor, and its view
 * field is pointed at this editor's layout. However, its own findViewById calls still search the
 * layout it inflated for itself.
 */
package co.selmelio.genesis.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.selmelio.genesis.R;
import co.selmelio.genesis.user.UserLevelDisplay;

import app.links.HtmlFormatter;

public class ProfileHeaderEditor extends LinearLayout {
	public View view;
	/**
	 * setOnProfileData goes through this header, so the image hidden by setProfileDataListener is
	 * the one in the header's own layout, not this editor's.
	 */
	public ProfileHeader header = new ProfileHeader(getContext());

	public EditorItemClickListener editorItemClickListener;

	public ProfileHeaderEditor(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		view = (View) LinearLayout.inflate(context, R.layout.user_profile_header_editor, this);
		header.view = view;

		// Setup About Me section button(s)
		view.findViewById(R.id.userProfileHeaderEditAbout)
				.setOnClickListener(new AboutClickListener(this));
		view.findViewById(R.id.userProfileHeaderEditAvatar)
				.setOnClickListener(new ProfileActionClickListener(this));
		view.findViewById(R.id.profileAvatarChange)
				.setOnClickListener(new ProfileCancelClickListener(this));
		view.findViewById(R.id.userProfileHeaderEditBackground)
				.setOnClickListener(new EditBackgroundClickListener(this));
		view.findViewById(R.id.userProfileHeaderEditEthics)
				.setOnClickListener(new EthicsClickListener(this));
		view.findViewById(R.id.userProfileHeaderEditTitle)
				.setOnClickListener(new TitleEditClickListener(this));
	}

	// Getters
	public String getAboutText() {
		// getEditableText returns null unless the text was set as EDITABLE, as the setters here
		// do. In that case the method returns null instead of HTML.
		Editable editable = ((TextView) view.findViewById(R.id.profileAboutText)).getEditableText();

		if (editable == null)
			return null;

		// Converts the styled spans produced by HtmlFormatter back into an HTML string.
		return Html.toHtml(editable);
	}

	public String getEthicsText() {
		Editable editable = ((TextView) view.findViewById(R.id.profileEthics)).getEditableText();

		if (editable == null)
			return null;

		return Html.toHtml(editable);
	}

	public String getTitle() {
		return ((TextView) findViewById(R.id.profileTitle)).getText().toString();
	}

	// Setters
	public void setAboutText(String text) {
		// EDITABLE, as the header sets it, so getAboutText can turn it back into HTML.
		((TextView)view.findViewById(R.id.profileAboutText)).setText(
				new HtmlFormatter().format(getContext(), text), TextView.BufferType.EDITABLE);
	}

	public void setAvatar(Bitmap ava) {
		((UserLevelDisplay) findViewById(R.id.userLevelDisplay)).setAvatar(ava);
	}

	public void setBackground(Bitmap bg) {
		Log.i("PROFILE", "Set background bitmap");
		((ImageView) findViewById(R.id.profileHeaderImage)).setImageBitmap(bg);
	}

	public void setEditorItemClick(EditorItemClickListener itemClick) {
		editorItemClickListener = itemClick;
	}

	public void setEthicsText(String text) {
		((TextView)view.findViewById(R.id.profileEthics)).setText(
				new HtmlFormatter().format(getContext(), text), TextView.BufferType.EDITABLE);
	}

	public void setOnProfileData(ProfileHeader.ProfileDataListener listener) {
		header.setProfileDataListener(listener);
	}

	public void setTitle(String text) {
		((TextView)findViewById(R.id.profileTitle)).setText(text);
	}

	/**
	 * Declares no methods; it is only stored through setEditorItemClick.
	 */
	public interface EditorItemClickListener {
	}
}
