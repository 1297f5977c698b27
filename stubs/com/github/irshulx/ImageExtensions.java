// Stand-in for the laser-native-editor's image extension (com.github.irshulx): the library is not
// served here. Image blocks: inserted from a Bitmap while it uploads, or from an <img> of rendered
// HTML.
package com.github.irshulx;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.UUID;

public class ImageExtensions {

    private final EditorCore editorCore;

    ImageExtensions(EditorCore editorCore) {
        this.editorCore = editorCore;
    }

    /** Shows the bitmap, faded until onPostUpload gives its address, and asks for its upload. */
    void insertImage(Bitmap bitmap) {
        EditorCore.Block block = new EditorCore.Block(EditorCore.Block.IMAGE);
        block.id = UUID.randomUUID().toString();
        ImageView view = newImageView(block);
        view.setImageBitmap(bitmap);
        view.setAlpha(0.5f);
        editorCore.addView(view, editorCore.determineIndex());
        editorCore.ensureInputAfter(view);
        if (editorCore.getEditorListener() != null) editorCore.getEditorListener().onUpload(bitmap, block.id);
    }

    /** An image of rendered HTML, loaded from its address. */
    void addImage(int index, String url, String attributes) {
        EditorCore.Block block = new EditorCore.Block(EditorCore.Block.IMAGE);
        block.url = url;
        block.attributes = attributes;
        ImageView view = newImageView(block);
        editorCore.addView(view, index);
        if (url != null && url.length() > 0) {
            Glide.with(editorCore.getContext().getApplicationContext()).load(url).into(view);
        }
    }

    private ImageView newImageView(EditorCore.Block block) {
        ImageView view = new ImageView(editorCore.getContext());
        view.setTag(block);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setMaxHeight((int) (320 * editorCore.getResources().getDisplayMetrics().density));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The upload of image imageId ended: with its address the image is final, with null (a
     * failed upload) it is removed.
     */
    public void onPostUpload(String url, String imageId) {
        View view = editorCore.findBlock(EditorCore.Block.IMAGE, imageId, true);
        if (view == null) return;
        if (url == null) {
            editorCore.removeView(view);
            editorCore.applyPlaceholder();
            return;
        }
        EditorCore.blockOf(view).url = url;
        view.setAlpha(1f);
    }
}
