// Stand-in for the laser-native-editor's Editor (com.github.irshulx), in the form of the fork the
// app was written against: the library is not served here. It holds its content as blocks,
// renders HTML into them and gives HTML back; a toolbar it fills sets bold, italic and headings
// and inserts images, which the owner's EditorListener uploads.
package com.github.irshulx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Editor extends EditorCore {

    /** The request code of the image picker the toolbar's image button opens. */
    public static final int PICK_IMAGE_REQUEST = 1;

    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");
    private static final String TEXT_BLOCKS = "|p|h1|h2|h3|h4|h5|h6|blockquote|div|";
    private static final String INLINE = "|a|b|strong|i|em|u|s|strike|del|br|span|font|sub|sup|small|big|tt|code|";
    private static final String TOOLBAR_TAG = "com.github.irshulx.Editor.toolbar";

    private View.OnClickListener imageButtonListener;

    public Editor(Context context) {
        this(context, null);
    }

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEditorListener(EditorListener listener) {
        this.editorListener = listener;
    }

    /** Shown while one of the editor's paragraphs is being edited, hidden otherwise. */
    public void setIndicatorView(View view) {
        indicatorView = view;
        if (view != null) view.setVisibility(findFocus() != null ? VISIBLE : GONE);
    }

    /** The hint the editor shows while it is empty. */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        applyPlaceholder();
    }

    /** Fills the toolbar with the formatting buttons: bold, italic, H1, H2 and paragraph. */
    public void setupEditor(ViewGroup toolbar) {
        toolbarRow(toolbar);
    }

    /** setupEditor(toolbar) with an image button, told of events through listener. */
    public void setupEditor(ViewGroup toolbar, EditorListener listener) {
        setupEditor(toolbar);
        setupImageUpload(toolbar, listener);
    }

    /** Adds the toolbar's image button; the listener uploads the images inserted. */
    public void setupImageUpload(ViewGroup toolbar, EditorListener listener) {
        setEditorListener(listener);
        imageButton(toolbar);
    }

    /** Adds the toolbar's image button, which runs listener before it opens the picker. */
    public void setImageButtonListener(ViewGroup toolbar, View.OnClickListener listener) {
        imageButtonListener = listener;
        imageButton(toolbar);
    }

    /**
     * Lets the user pick an image; the activity gets it back with request code
     * PICK_IMAGE_REQUEST and hands it to insertImage.
     */
    public void openImagePicker() {
        Context context = getActivityContext();
        if (!(context instanceof Activity)) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select an image"), PICK_IMAGE_REQUEST);
    }

    /** Inserts the image after the paragraph being edited and asks the listener to upload it. */
    public void insertImage(Bitmap bitmap) {
        imageExtensions.insertImage(bitmap);
    }

    /** The image inserted under imageId is now at url. */
    public void onImageUploadComplete(String url, String imageId) {
        imageExtensions.onPostUpload(url, imageId);
    }

    /** Empties the editor, leaving one empty paragraph to write in. */
    public void clearAllContents() {
        removeAllViews();
        render();
    }

    /** Makes sure there is a paragraph to write in, and shows the placeholder if empty. */
    public void render() {
        if (getChildCount() == 0) addTextBlock(0, "p", "", "");
        applyPlaceholder();
    }

    /** Replaces the editor's content with the HTML's. */
    public void render(String html) {
        removeAllViews();
        parse(html == null ? "" : html);
        if (getChildCount() == 0 || blockOf(getChildAt(getChildCount() - 1)) == null
                || blockOf(getChildAt(getChildCount() - 1)).kind != Block.TEXT) {
            addTextBlock(getChildCount(), "p", "", "");
        }
        applyPlaceholder();
    }

    /** The content as HTML; "" when the editor is empty. */
    public String getContentAsHTML() {
        return blocksToHtml();
    }

    private void parse(String html) {
        StringBuilder inline = new StringBuilder();
        Matcher tag = TAG.matcher(html);
        int pos = 0;
        while (tag.find(pos)) {
            inline.append(html, pos, tag.start());
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            boolean closing = tag.group(1).length() > 0;
            String attributes = tag.group(3).replaceAll("/\\s*$", "");
            if (closing || INLINE.contains("|" + name + "|")) {
                inline.append(tag.group());
                pos = tag.end();
                continue;
            }
            flushParagraph(inline);
            if (name.equals("img")) {
                imageExtensions.addImage(getChildCount(), attributesOf(attributes).get("src"), attributes);
                pos = tag.end();
                continue;
            }
            int close = tag.group().endsWith("/>") ? -1 : findClose(html, name, tag.end());
            int end = close < 0 ? tag.end() : html.indexOf('>', close) + 1;
            if (TEXT_BLOCKS.contains("|" + name + "|")) {
                String inner = close < 0 ? "" : html.substring(tag.end(), close);
                addTextBlock(getChildCount(), name, attributes, trim(Html.fromHtml(inner, Html.FROM_HTML_MODE_LEGACY)));
            } else {
                addMacro(name, attributes, html.substring(tag.start(), end));
            }
            pos = end;
        }
        inline.append(html.substring(pos));
        flushParagraph(inline);
    }

    private void flushParagraph(StringBuilder inline) {
        CharSequence text = trim(Html.fromHtml(inline.toString(), Html.FROM_HTML_MODE_LEGACY));
        if (text.length() > 0) addTextBlock(getChildCount(), "p", "", text);
        inline.setLength(0);
    }

    /** An element the editor has no block of its own for: the listener's view, else its text. */
    private void addMacro(String name, String attributes, String element) {
        Map<String, Object> props = new LinkedHashMap<>(attributesOf(attributes));
        int index = getChildCount();
        View view = editorListener == null ? null : editorListener.onRenderMacro(name, props, index);
        if (view == null) {
            TextView text = new TextView(getContext());
            CharSequence shown = trim(Html.fromHtml(element, Html.FROM_HTML_MODE_LEGACY));
            text.setText(shown.length() > 0 ? shown : "[" + name + "]");
            view = text;
        }
        Block block = new Block(Block.MACRO);
        block.tagName = name;
        block.html = element;
        view.setTag(block);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, index);
    }

    private static Map<String, String> attributesOf(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            map.put(m.group(1).toLowerCase(Locale.ROOT), value == null ? "" : Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString());
        }
        return map;
    }

    /** Where the element named name that opened before from ends ("</name"), or -1. */
    private static int findClose(String html, String name, int from) {
        Matcher tag = TAG.matcher(html);
        int depth = 1;
        while (tag.find(from)) {
            from = tag.end();
            if (!tag.group(2).equalsIgnoreCase(name)) continue;
            if (tag.group(1).length() > 0) {
                if (--depth == 0) return tag.start();
            } else if (!tag.group().endsWith("/>")) {
                depth++;
            }
        }
        return -1;
    }

    private static CharSequence trim(CharSequence text) {
        int start = 0, end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }

    private LinearLayout toolbarRow(ViewGroup toolbar) {
        View existing = toolbar.findViewWithTag(TOOLBAR_TAG);
        if (existing instanceof LinearLayout) return (LinearLayout) existing;
        LinearLayout row = new LinearLayout(toolbar.getContext());
        row.setTag(TOOLBAR_TAG);
        row.setOrientation(HORIZONTAL);
        addToolButton(row, "B", null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStyle(Typeface.BOLD);
            }
        });
        addToolButton(row, "I", null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStyle(Typeface.ITALIC);
            }
        });
        for (final String heading : new String[]{"h1", "h2", "p"}) {
            addToolButton(row, heading.equals("p") ? "¶" : heading.toUpperCase(Locale.ROOT), null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = focusedText();
                    if (editText != null) styleTextBlock(editText, heading);
                }
            });
        }
        toolbar.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void imageButton(ViewGroup toolbar) {
        LinearLayout row = toolbarRow(toolbar);
        if (row.findViewWithTag("image") != null) return;
        addToolButton(row, "Image", "image", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageButtonListener != null) imageButtonListener.onClick(v);
                openImagePicker();
            }
        });
    }

    private static void addToolButton(LinearLayout row, String label, String tag, OnClickListener listener) {
        Button button = new Button(row.getContext());
        button.setText(label);
        button.setTag(tag);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(listener);
        row.addView(button);
    }

    /** The paragraph being edited, or null. */
    private EditText focusedText() {
        View focused = findFocus();
        return focused instanceof EditText && indexOfChild(focused) >= 0 ? (EditText) focused : null;
    }

    /** Sets the style on the selected text, or takes it off where the selection has it. */
    private void toggleStyle(int style) {
        EditText editText = focusedText();
        if (editText == null) return;
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start < 0 || start == end) return;
        Editable text = editText.getText();
        boolean removed = false;
        for (StyleSpan span : text.getSpans(Math.min(start, end), Math.max(start, end), StyleSpan.class)) {
            if (span.getStyle() == style) {
                text.removeSpan(span);
                removed = true;
            }
        }
        if (!removed) {
            text.setSpan(new StyleSpan(style), Math.min(start, end), Math.max(start, end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
