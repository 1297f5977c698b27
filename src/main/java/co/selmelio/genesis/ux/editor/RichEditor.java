/*
 * Wraps the irshulx Editor from the rich_editor layout. It renders the editor with an empty
 * placeholder at construction and exposes its HTML output and its setupEditor hook.
 */
package co.selmelio.genesis.ux.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

import com.github.irshulx.Editor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class RichEditor extends LinearLayout {

    public Editor editor;

    public Context context;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.rich_editor, this);
        editor = findViewById(R.id.richEditorEditor);
        TextInputLayout inputLayout = findViewById(R.id.richEditorTextInputLayout);

        // requireNonNull fails during construction if the layout lacks richEditorEditor, rather
        // than on the first editor call.
        Objects.requireNonNull(editor);
        editor.setPlaceholder("");
        editor.render();
    }

    public String getContentAsHTML() {
        return editor.getContentAsHTML();
    }

    public void setupEditor(ViewGroup fp) {
        editor.setupEditor(fp);
    }
}
