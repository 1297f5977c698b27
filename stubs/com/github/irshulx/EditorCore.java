// Stand-in for the laser-native-editor's EditorCore (com.github.irshulx): the library is not
// served here. A vertical list of blocks (paragraphs and headings, images, embeds, macros); each
// block's view carries a Block tag that says how it is written back as HTML.
package com.github.irshulx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class EditorCore extends LinearLayout {

    /** What a block of the editor is, kept as its view's tag. */
    public static final class Block {
        static final int TEXT = 0, IMAGE = 1, EMBED = 2, MACRO = 3;

        final int kind;
        /** TEXT: p, h1 ... h6, blockquote or div. */
        String tagName;
        /** The attributes as written in the rendered HTML (" class=\"x\""), or "". */
        String attributes = "";
        /** IMAGE: its address (null while uploading). EMBED: the video's address or name. */
        String url;
        /** IMAGE: the upload's id. EMBED: the thumbnail's address. */
        String id;
        /** MACRO: the element as written. */
        String html;

        Block(int kind) {
            this.kind = kind;
        }
    }

    protected Activity activity;
    protected EditorListener editorListener;
    protected RenderType renderType = RenderType.Editor;
    protected String placeholder;
    protected View indicatorView;
    protected final ImageExtensions imageExtensions = new ImageExtensions(this);
    protected final VideoEmbedExtensions videoEmbedExtensions = new VideoEmbedExtensions(this);

    public EditorCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Context getActivityContext() {
        if (activity != null) return activity;
        return getContext();
    }

    /** The layout that holds the blocks. */
    public LinearLayout getParentView() {
        return this;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public EditorListener getEditorListener() {
        return editorListener;
    }

    public ImageExtensions getImageExtensions() {
        return imageExtensions;
    }

    public VideoEmbedExtensions getVideoEmbedExtensions() {
        return videoEmbedExtensions;
    }

    /**
     * Where a new block goes: after the paragraph being edited, or else at the end (before a
     * last empty paragraph).
     */
    public int determineIndex() {
        View focused = findFocus();
        while (focused != null && focused.getParent() != this) {
            focused = focused.getParent() instanceof View ? (View) focused.getParent() : null;
        }
        if (focused != null) return indexOfChild(focused) + 1;
        int count = getChildCount();
        if (count > 0 && isEmptyText(getChildAt(count - 1))) return count - 1;
        return count;
    }

    /** Adds an empty paragraph after view when view is the last block, so writing can go on. */
    public void ensureInputAfter(View view) {
        int index = indexOfChild(view);
        if (index >= 0 && index == getChildCount() - 1) addTextBlock(index + 1, "p", "", "");
        applyPlaceholder();
    }

    EditText addTextBlock(int index, String tagName, String attributes, CharSequence text) {
        final EditText editText = new EditText(getContext());
        Block block = new Block(Block.TEXT);
        block.tagName = tagName;
        block.attributes = attributes == null ? "" : attributes;
        editText.setTag(block);
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setEnabled(renderType == RenderType.Editor);
        styleTextBlock(editText, tagName);
        editText.setText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (editorListener != null) editorListener.onTextChanged(editText, s);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (indicatorView != null) indicatorView.setVisibility(hasFocus ? VISIBLE : GONE);
            }
        });
        addView(editText, Math.min(index, getChildCount()),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    void styleTextBlock(EditText editText, String tagName) {
        ((Block) editText.getTag()).tagName = tagName;
        float size = 16;
        int style = Typeface.NORMAL;
        if (tagName.matches("h[1-6]")) {
            size = new float[]{26, 22, 19, 17, 16, 15}[tagName.charAt(1) - '1'];
            style = Typeface.BOLD;
        } else if (tagName.equals("blockquote")) {
            style = Typeface.ITALIC;
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        editText.setTypeface(null, style);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        editText.setPadding(tagName.equals("blockquote") ? pad * 3 : pad, pad / 2, pad, pad / 2);
    }

    static boolean isEmptyText(View view) {
        return view instanceof EditText && view.getTag() instanceof Block
                && ((Block) view.getTag()).kind == Block.TEXT && ((EditText) view).length() == 0;
    }

    /** The placeholder shows in the first paragraph while the editor holds nothing else. */
    void applyPlaceholder() {
        boolean empty = getChildCount() == 1 && isEmptyText(getChildAt(0));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setHint(empty && i == 0 ? placeholder : null);
        }
    }

    /** The block of a view, or null when it has none. */
    static Block blockOf(View view) {
        return view.getTag() instanceof Block ? (Block) view.getTag() : null;
    }

    /** The view of the block of this kind whose url (or id) is key, or null. */
    View findBlock(int kind, String key, boolean byId) {
        for (int i = 0; i < getChildCount(); i++) {
            Block block = blockOf(getChildAt(i));
            if (block != null && block.kind == kind && key != null && key.equals(byId ? block.id : block.url)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The blocks as HTML, in order; empty paragraphs and unfinished uploads are left out. */
    String blocksToHtml() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Block block = blockOf(child);
            if (block == null) continue;
            switch (block.kind) {
                case Block.TEXT:
                    if (((EditText) child).length() == 0) break;
                    html.append('<').append(block.tagName).append(block.attributes).append('>')
                            .append(toInlineHtml(((EditText) child).getText()))
                            .append("</").append(block.tagName).append('>');
                    break;
                case Block.IMAGE:
                    if (block.attributes.length() > 0) {
                        html.append("<img").append(block.attributes).append('>');
                    } else if (block.url != null) {
                        html.append("<img src=\"").append(Html.escapeHtml(block.url)).append("\">");
                    }
                    break;
                case Block.EMBED:
                    html.append("<iframe src=\"").append(Html.escapeHtml(block.url == null ? "" : block.url))
                            .append("\" data-thumbnail=\"").append(Html.escapeHtml(block.id == null ? "" : block.id))
                            .append("\"></iframe>");
                    break;
                case Block.MACRO:
                    html.append(block.html);
                    break;
            }
        }
        return html.toString();
    }

    /** Bold, italic, underline, strike-through and links of a paragraph, as inline HTML. */
    static String toInlineHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        int length = text.length();
        for (int start = 0, next; start < length; start = next) {
            next = text.nextSpanTransition(start, length, CharacterStyle.class);
            CharacterStyle[] styles = text.getSpans(start, next, CharacterStyle.class);
            StringBuilder close = new StringBuilder();
            for (CharacterStyle style : styles) {
                String tag = null;
                if (style instanceof StyleSpan) {
                    int s = ((StyleSpan) style).getStyle();
                    if (s == Typeface.BOLD) {
                        tag = "b";
                    } else if (s == Typeface.ITALIC) {
                        tag = "i";
                    } else if (s == Typeface.BOLD_ITALIC) {
                        out.append("<b><i>");
                        close.insert(0, "</i></b>");
                        continue;
                    }
                } else if (style instanceof UnderlineSpan) {
                    tag = "u";
                } else if (style instanceof StrikethroughSpan) {
                    tag = "s";
                } else if (style instanceof URLSpan) {
                    out.append("<a href=\"").append(Html.escapeHtml(((URLSpan) style).getURL())).append("\">");
                    close.insert(0, "</a>");
                    continue;
                }
                if (tag == null) continue;
                out.append('<').append(tag).append('>');
                close.insert(0, "</" + tag + ">");
            }
            String[] lines = text.subSequence(start, next).toString().split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) out.append("<br>");
                out.append(Html.escapeHtml(lines[i]));
            }
            out.append(close);
        }
        return out.toString();
    }
}
