/*
 * Defines the HML page in the editor's color settings: the entries a user can recolor, the
 * highlighter and sample text used for the preview, and extra keys for spans of the sample that
 * are marked by tag. Every attribute descriptor and tag-map value is a key declared on
 * HmlSyntaxHighlighter. A new highlight category therefore has to be declared there and listed
 * here before a user can configure it.
 */
package com.huawei.ace.language;

import com.huawei.ace.util.HmlIcons;
import com.huawei.ace.utils.FilePathUtil;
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
 * Finish UI to set color
 */
public class HmlColorSettingsPage implements ColorSettingsPage {
    /**
     * Maps tag names used to mark spans inside the demo text to the highlight keys that color
     * those spans. The preview can then show these categories directly from the marked sample.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    /**
     * Resource folder for the preview sample; getDemoText appends demo.hml, and the marker tags
     * used in that file are looked up in ADDITIONAL_HIGHLIGHT_DESCRIPTORS.
     */
    private static final String COLOR_PAGE_PREVIEW = "colorPage/preview/";

    static {
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagEvent", HmlSyntaxHighlighter.EVENT);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagTagName", HmlSyntaxHighlighter.TAG_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagAttribute", HmlSyntaxHighlighter.ATTRIBUTE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagHeadType", HmlSyntaxHighlighter.HEAD_TYPE);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return HmlIcons.FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // A new highlighter per call colors the preview text.
        return new HmlSyntaxHighlighter();
    }

    @Override
    public String getDemoText() {
        return FilePathUtil.readFromFile(this.getClass(), COLOR_PAGE_PREVIEW + "demo.hml");
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // Each entry is one row the user can recolor; its label is the text shown on the page, and
        // its key ties the row to HmlSyntaxHighlighter.
        return new AttributesDescriptor[] {
                new AttributesDescriptor("Text", HmlSyntaxHighlighter.TEXT),
                new AttributesDescriptor("String", HmlSyntaxHighlighter.STRING),
                new AttributesDescriptor("Comment", HmlSyntaxHighlighter.COMMENT),
                new AttributesDescriptor("Event", HmlSyntaxHighlighter.EVENT),
                new AttributesDescriptor("Doctype", HmlSyntaxHighlighter.DOCTYPE),
                new AttributesDescriptor("Js identifier", HmlSyntaxHighlighter.JS_IDENTIFIER),
                new AttributesDescriptor("Js string", HmlSyntaxHighlighter.JS_STRING),
                new AttributesDescriptor("Braces", HmlSyntaxHighlighter.BRACES),
                new AttributesDescriptor("Dot sign", HmlSyntaxHighlighter.DOT_SIGN),
                new AttributesDescriptor("Equals sign", HmlSyntaxHighlighter.EQUAL_SIGN),
                new AttributesDescriptor("Tag sign", HmlSyntaxHighlighter.TAG_SIGN),
                new AttributesDescriptor("Tag name", HmlSyntaxHighlighter.TAG_NAME),
                new AttributesDescriptor("Attribute", HmlSyntaxHighlighter.ATTRIBUTE),
                new AttributesDescriptor("Head type", HmlSyntaxHighlighter.HEAD_TYPE)
        };
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // The page offers no plain color settings, only text attributes.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Title of this page in the color settings.
        return "HML";
    }
}
