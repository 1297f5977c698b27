// Stand-in for the laser-native-editor's EditorListener (com.github.irshulx): the library is not
// served here. What an Editor tells its owner.
package com.github.irshulx;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

public interface EditorListener {
    /** The text of one of the editor's paragraphs changed. */
    void onTextChanged(EditText editText, Editable text);

    /** An image was inserted under uuid: upload it, then call Editor.onImageUploadComplete. */
    void onUpload(Bitmap image, String uuid);

    /**
     * The view that shows an element the editor has no view of its own for (an iframe, say), or
     * null for a plain placeholder.
     *
     * @param name the element's tag name
     * @param props its attributes
     * @param index where the view goes among the editor's blocks
     */
    View onRenderMacro(String name, Map<String, Object> props, int index);
}
