/*
 * Turns a parsed HTML tree into styled Android text by walking its nodes and handing each tag to a
 * handler chosen by tag name. The constructor sets up the parser options, with script, style and
 * title listed as ignored tags. It then fills a table that maps lowercase tag names to TagHandler
 * instances, and gives each handler a back-reference to this renderer. appendNode walks the tree
 * depth-first: the handler's onOpenTag, then the children, then onCloseTag with the builder range
 * that the element's output fills. Text nodes have entities replaced, are trimmed and are joined
 * with a single space.
 */
package html;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import fonts.FontFamily;

import java.util.HashMap;
import java.util.Map;

import parser.ParserOptions;
import parser.TagNode;
import parser.TextNode;

import tags.AnchorTag;
import tags.BlockTag;
import tags.BlockquoteTag;
import tags.BoldTag;
import tags.CenterTag;
import tags.FontTag;
import tags.HeadingTag;
import tags.ImageTag;
import tags.ItalicTag;
import tags.LineBreakTag;
import tags.ListItemTag;
import tags.MonospaceTag;
import tags.PreformattedTag;
import tags.RelativeSizeTag;
import tags.SubscriptTag;
import tags.SuperscriptTag;

public class HtmlRenderer {
    /**
     * Looked up with TagNode.name exactly as the parser gives it. A tag with no entry adds no
     * styling, but its children are still rendered.
     */
    public Map<String, TagHandler> tagHandlers;
    public ParserOptions deserializer;

    public FontFamily defaultFont = new FontFamily("default", Typeface.DEFAULT);
    public FontFamily serifFont = new FontFamily("serif", Typeface.SERIF);
    public FontFamily sansFont = new FontFamily("sans-serif", Typeface.SANS_SERIF);

    public HtmlRenderer() {
        ParserOptions parser = new ParserOptions();
        parser.config.skipIgnoredTags = true;
        parser.config.ignoreTags = "script,style,title";
        deserializer = parser;

        tagHandlers = new HashMap<String, TagHandler>();

        // One ItalicTag instance serves i, em, cite and dfn, so any state it keeps is shared
        // across those four names.
        TagHandler italic = new ItalicTag();
        tagHandlers.put("i", italic);
        italic.setRenderer(this);
        tagHandlers.put("em", italic);
        italic.setRenderer(this);
        tagHandlers.put("cite", italic);
        italic.setRenderer(this);
        tagHandlers.put("dfn", italic);
        italic.setRenderer(this);

        TagHandler bold = new BoldTag();
        tagHandlers.put("b", bold);
        bold.setRenderer(this);
        tagHandlers.put("strong", bold);
        bold.setRenderer(this);

        // blockquote, ul and ol share one BlockquoteTag, so lists use the same handler as
        // quotations.
        TagHandler quote = new BlockquoteTag();
        tagHandlers.put("blockquote", quote);
        quote.setRenderer(this);
        tagHandlers.put("ul", quote);
        quote.setRenderer(this);
        tagHandlers.put("ol", quote);
        quote.setRenderer(this);

        //Line Breaks
        TagHandler breaks = new LineBreakTag(1);
        tagHandlers.put("br", breaks);
        breaks.setRenderer(this);

        //Blocks
        TagHandler line_break = new LineBreakTag(2);
        // p and div get separate BlockTag objects but wrap the same LineBreakTag(2). The inner
        // handler needs the renderer reference too, so it is set whenever it is present.
        BlockTag block = new BlockTag(line_break);
        tagHandlers.put("p", block);
        block.setRenderer(this);
        if (block.innerHandler != null) {
            block.innerHandler.setRenderer(this);
        }

        BlockTag div = new BlockTag(line_break);
        tagHandlers.put("div", div);
        div.setRenderer(this);
        if (div.innerHandler != null) {
            div.innerHandler.setRenderer(this);
        }

        //Headings
        TagHandler heading = new HeadingTag(1.5f);
        // Each heading level gets its own handler. The factor falls by 0.1 per level, from 1.5 for
        // h1 down to 1.0 for h6. The variable is reused, but the map keeps every instance.
        tagHandlers.put("h1", heading);
        heading.setRenderer(this);
        heading = new HeadingTag(1.4f);
        tagHandlers.put("h2", heading);
        heading.setRenderer(this);
        heading = new HeadingTag(1.3f);
        tagHandlers.put("h3", heading);
        heading.setRenderer(this);
        heading = new HeadingTag(1.2f);
        tagHandlers.put("h4", heading);
        heading.setRenderer(this);
        heading = new HeadingTag(1.1f);
        tagHandlers.put("h5", heading);
        heading.setRenderer(this);
        heading = new HeadingTag(1.0f);
        tagHandlers.put("h6", heading);
        heading.setRenderer(this);

        //Base Text Styling
        TagHandler monospace = new MonospaceTag();
        tagHandlers.put("tt", monospace);
        monospace.setRenderer(this);

        TagHandler preformat = new PreformattedTag();
        tagHandlers.put("pre", preformat);
        preformat.setRenderer(this);

        // big and small get separate RelativeSizeTag instances, with factors 1.25 and 0.8.
        TagHandler big_small = new RelativeSizeTag(1.25f);
        tagHandlers.put("big", big_small);
        big_small.setRenderer(this);
        big_small = new RelativeSizeTag(0.8f);
        tagHandlers.put("small", big_small);
        big_small.setRenderer(this);

        TagHandler sub_sup = new SubscriptTag();
        tagHandlers.put("sub", sub_sup);
        sub_sup.setRenderer(this);
        sub_sup = new SuperscriptTag();
        tagHandlers.put("sup", sub_sup);
        sub_sup.setRenderer(this);

        TagHandler center = new CenterTag();
        tagHandlers.put("center", center);
        center.setRenderer(this);

        // li is served by a ListItemTag held in a variable named font; the font tag itself is
        // registered further down with FontTag.
        TagHandler font = new ListItemTag();
        tagHandlers.put("li", font);
        font.setRenderer(this);

        TagHandler anchor = new AnchorTag();
        tagHandlers.put("a", anchor);
        anchor.setRenderer(this);

        ImageTag image = new ImageTag();

        tagHandlers.put("img", image);
        image.setRenderer(this);

        FontTag fontTag = new FontTag();
        tagHandlers.put("font", fontTag);
        fontTag.setRenderer(this);
    }

    /**
     * Nodes that are neither TagNode nor TextNode add nothing. The recursion goes as deep as the
     * tree is nested.
     */
    public final void appendNode(SpannableStringBuilder text, Object node) {
        TagNode tagNode;
        TextNode textNode;
        if(node instanceof TagNode){
            tagNode = (TagNode)node;

            TagHandler handler = tagHandlers.get(tagNode.name);
            // Taken before onOpenTag, so anything the handler writes on open falls inside the
            // range later passed to onCloseTag.
            int openTagIndex = text.length();
            if(handler != null){
                handler.onOpenTag(tagNode, text);
            }

            //Exceptions for children elements
            if(handler != null && handler instanceof PreformattedTag){
                //don't render inner elements
            } else {
                // A tag whose handler is a PreformattedTag has no children appended; its content
                // reaches the builder only through what that handler writes. Every other tag,
                // including one with no handler, appends its children in order.
                for(Object child : tagNode.children){
                    appendNode(text, child);
                }
            }

            // For example, with the builder holding "ab", rendering <b>cd</b> gives openTagIndex
            // 2. The text node appends " cd", so closeTagIndex is 5, and the range includes the
            // separating space.
            int closeTagIndex = text.length();
            if(handler != null)
                handler.onCloseTag(tagNode, text, openTagIndex, closeTagIndex);

        } else if(node instanceof TextNode){
            textNode = (TextNode)node;
            // Appended text is trimmed, so separation between words comes only from this space. It
            // is skipped when the builder is empty or already ends in a space or newline.
            if(text.length() > 0 && text.charAt(text.length() - 1) != ' ' && text.charAt(text.length() - 1) != '\n')
                text.append(' ');
            text.append(HtmlEntities.replace(textNode.text.toString(), false).trim());
        }
    }
}
