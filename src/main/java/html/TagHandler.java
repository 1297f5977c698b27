/*
 * Base class for per-tag formatting. HtmlRenderer calls onOpenTag before a tag's children and
 * onCloseTag after them, passing the builder range they filled. Subclasses must implement
 * onCloseTag; onOpenTag defaults to doing nothing. lastSpan returns the final TagSpan that
 * getSpans lists in a range, or null when there is none.
 */
package html;

import android.text.SpannableStringBuilder;

import parser.TagNode;

import spans.TagSpan;

public abstract class TagHandler {
    public HtmlRenderer renderer;

    public void onOpenTag(TagNode tagNode, SpannableStringBuilder text) {

    }

    public abstract void onCloseTag(TagNode tagNode, SpannableStringBuilder text, int openTagIndex, int closeTagIndex);

    public void setRenderer(HtmlRenderer ref){
        renderer = ref;
    }

    public TagSpan lastSpan(SpannableStringBuilder builder, int openTagIndex, int closeTagIndex){
        TagSpan[] spans = builder.getSpans(openTagIndex, closeTagIndex, TagSpan.class);
        TagSpan last = null;
        if (spans != null && spans.length > 0) {
            last = spans[spans.length - 1];
        }
        return last;
    }

    public void appendNewline(SpannableStringBuilder builder) {
        builder.append("\n");
    }
}
