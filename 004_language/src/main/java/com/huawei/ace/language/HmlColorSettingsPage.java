/*
 * Defines the HML page in the editor's colour settings, where users choose the colours that
 * HmlSyntaxHighlighter's keys stand for. The preview shows getDemoText, coloured by a fresh
 * highlighter from getHighlighter. Pseudo-tags in that text are mapped through
 * ADDITIONAL_HIGHLIGHT_DESCRIPTORS to the four keys that HmlAnnotator sets.
 * getAttributeDescriptors lists every key the user can edit, each under a display label.
 */
package com.huawei.ace.language;

import com.huawei.ace.util.HmlIcons;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ACELite file type color settings page.
 */
public class HmlColorSettingsPage implements ColorSettingsPage {

    /**
     * Maps each pseudo-tag name used in the demo text to the key whose colours the preview applies
     * to the enclosed text. The static block fills it once, and every caller gets the same
     * instance.
     */
    private static Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        // Every pseudo-tag name used in getDemoText needs an entry here. These four are the keys
        // that HmlAnnotator applies.
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagEvent", HmlSyntaxHighlighter.EVENT);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagTagName", HmlSyntaxHighlighter.TAG_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagAttribute", HmlSyntaxHighlighter.ATTRIBUTE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagHeadType", HmlSyntaxHighlighter.HEAD_TYPE);
    }

    /**
     * Icon shown next to this page's name.
     */
    @Nullable
    @Override
    public Icon getIcon() {
        return HmlIcons.FILE;
    }

    /**
     * Supplies the token colouring for the preview text; a new highlighter is built on every call.
     */
    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        return new HmlSyntaxHighlighter();
    }

    /**
     * Text between a pseudo-tag pair such as <tagEvent> and </tagEvent> gets the mapped key's
     * colours, and the pseudo-tags themselves are not shown. So <<tagTagName>div</tagTagName>
     * appears as <div, with div in TAG_NAME colours.
     */
    @NotNull
    @Override
    public String getDemoText() {
        return "<!-- comment-->\n" +
                "<!DOCTYPE <tagHeadType>html</tagHeadType>>\n" +
                "<<tagTagName>div</tagTagName> <tagAttribute>class</tagAttribute>=\"container\" <tagEvent>@click</tagEvent>=\"title\">\n" +
                "    Normal {{ text }}\n" +
                "    Hello {{title}}\n" +
                "    <<tagTagName>text</tagTagName> <tagAttribute>class</tagAttribute>=\"img_text\" <tagEvent>onclick</tagEvent>=\"test\">{{$t('Strings.text')}}\n" +
                "    </<tagTagName>text</tagTagName>>\n" +
                "    <<tagTagName>list</tagTagName>>\n" +
                "        <<tagTagName>list-item</tagTagName> <tagAttribute>type</tagAttribute>=\"item\" <tagAttribute>for</tagAttribute>=\"scheduleList\">\n" +
                "            <<tagTagName>div</tagTagName> <tagAttribute>class</tagAttribute>=\"scheduleDiv\">\n" +
                "                <<tagTagName>text</tagTagName> <tagAttribute>class</tagAttribute>=\"txt1\">{{date}} message</<tagTagName>text</tagTagName>>\n" +
                "                <<tagTagName>text</tagTagName> <tagAttribute>class</tagAttribute>=\"txt2\">{{$item.schedule}}</<tagTagName>text</tagTagName>>\n" +
                "            </<tagTagName>div</tagTagName>>\n" +
                "        </<tagTagName>list-item</tagTagName>>\n" +
                "    </<tagTagName>list</tagTagName>>\n" +
                "</<tagTagName>div</tagTagName>>\n";
    }

    /**
     * Returns the shared static map rather than a copy.
     */
    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    /**
     * Each entry pairs a label shown in the settings list with a key. The blank lines split the
     * entries into general, script-like and tag-related groups, and a new array is built on every
     * call.
     */
    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        AttributesDescriptor[] descriptors = {
                new AttributesDescriptor("Text", HmlSyntaxHighlighter.TEXT),
                new AttributesDescriptor("String", HmlSyntaxHighlighter.STRING),
                new AttributesDescriptor("Comment", HmlSyntaxHighlighter.COMMENT),
                new AttributesDescriptor("Event", HmlSyntaxHighlighter.EVENT),
                new AttributesDescriptor("Doctype", HmlSyntaxHighlighter.DOCTYPE),

                new AttributesDescriptor("JS Identifier", HmlSyntaxHighlighter.JS_IDENTIFIER),
                new AttributesDescriptor("JS String", HmlSyntaxHighlighter.JS_STRING),
                new AttributesDescriptor("Braces", HmlSyntaxHighlighter.BRACES),
                new AttributesDescriptor("Parenthesis", HmlSyntaxHighlighter.PARENTHESIS),
                new AttributesDescriptor("Dot Sign", HmlSyntaxHighlighter.DOT_SIGN),
                new AttributesDescriptor("Equals Sign", HmlSyntaxHighlighter.EQUAL_SIGN),

                new AttributesDescriptor("Tag Sign", HmlSyntaxHighlighter.TAG_SIGN),
                new AttributesDescriptor("Tag Name", HmlSyntaxHighlighter.TAG_NAME),
                new AttributesDescriptor("Attribute", HmlSyntaxHighlighter.ATTRIBUTE),
                new AttributesDescriptor("Head Type", HmlSyntaxHighlighter.HEAD_TYPE),
        };

        return descriptors;
    }

    /**
     * No plain colour entries such as backgrounds are offered; every choice on the page goes
     * through the text attribute keys above.
     */
    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        return ColorDescriptor.EMPTY_ARRAY;
    }

    /**
     * Name shown for this page in the settings tree.
     */
    @NotNull
    @Override
    public String getDisplayName() {
        return "HML";
    }
}
