// Stand-in for the laser-native-editor's video-embed extension (com.github.irshulx): the library
// is not served here. A caller inflates an embed's view and places it with these members; the
// embed is written back as <iframe src="video" data-thumbnail="image">.
package com.github.irshulx;

import android.view.View;
import android.widget.EditText;

import java.util.UUID;

public class VideoEmbedExtensions {

    public final EditorCore editorCore;

    VideoEmbedExtensions(EditorCore editorCore) {
        this.editorCore = editorCore;
    }

    /** A fresh name for an embed that has no video address (yet). */
    public String generateName() {
        return "embed-" + UUID.randomUUID();
    }

    /** Readies the editor for a block at index: the placeholder no longer shows. */
    public void prepareInsert(int index) {
        for (int i = 0; i < editorCore.getChildCount(); i++) {
            View child = editorCore.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setHint(null);
        }
    }

    /** The tag of an embed's view: its video address (or generated name) and thumbnail address. */
    public Object createTag(String url, String image) {
        EditorCore.Block block = new EditorCore.Block(EditorCore.Block.EMBED);
        block.url = url;
        block.id = image;
        return block;
    }

    /** Lets the user remove the embed with a long press. */
    public void bindControls(final View embedView) {
        embedView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editorCore.removeView(embedView);
                editorCore.applyPlaceholder();
                return true;
            }
        });
    }

    /**
     * The thumbnail of the embed named name was uploaded to url; null (a failed upload) removes
     * the embed. The embed's "progress" and "lblStatus" views, if any, are hidden.
     */
    public void onPostUpload(String url, String name) {
        View view = editorCore.findBlock(EditorCore.Block.EMBED, name, false);
        if (view == null) return;
        if (url == null) {
            editorCore.removeView(view);
            editorCore.applyPlaceholder();
            return;
        }
        EditorCore.blockOf(view).id = url;
        for (String idName : new String[]{"progress", "lblStatus"}) {
            int id = view.getResources().getIdentifier(idName, "id", view.getContext().getPackageName());
            View status = id == 0 ? null : view.findViewById(id);
            if (status != null) status.setVisibility(View.GONE);
        }
    }
}
