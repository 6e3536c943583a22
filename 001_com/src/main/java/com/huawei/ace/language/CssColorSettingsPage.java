/*
 * Defines the CSS page in the IDE's color scheme settings. It supplies the syntax highlighter that
 * colors the preview and preview text loaded from a resource file. It lists 29 labeled attribute
 * keys that users can recolor. It also maps tag names to keys: text wrapped in those tags in the
 * preview is shown with that key's colors, which covers spans the lexer alone does not mark. Each
 * of the 14 keys in the tag map also appears in the attribute list, so tagged spans follow the
 * user's changes.
 */
package com.huawei.ace.language;

import com.huawei.ace.util.CssIcons;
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
 * Color Settings Page.
 */
public class CssColorSettingsPage implements ColorSettingsPage {
    /**
     * Keys must match the tag names used in the preview file exactly, spelling included. The map
     * is filled once in the static block and the same instance is returned to every caller.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagSimpleSector", CssSyntaxHighlighter.SIMPLE_SELECTOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagClassSector", CssSyntaxHighlighter.CLASS_SELECTOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagIdSector", CssSyntaxHighlighter.ID_SELECTOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagPropertyName", CssSyntaxHighlighter.PROPERTY_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagPropertyValue", CssSyntaxHighlighter.PROPERTY_VALUE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagPseudoClass", CssSyntaxHighlighter.PSEUDO_CLASS_SELECTOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagPseudoElement", CssSyntaxHighlighter.PSEUDO_ELEMENT_SELECTOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagUnits", CssSyntaxHighlighter.UNITS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagFunction", CssSyntaxHighlighter.FUNCTION);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagMediaType", CssSyntaxHighlighter.MEDIA_TYPE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagMediaFeature", CssSyntaxHighlighter.MEDIA_FEATURE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagMediaFeatureValue", CssSyntaxHighlighter.MEDIA_FEATURE_VALUE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagKeyframesName", CssSyntaxHighlighter.KEYFRAMES_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("tagKeyword", CssSyntaxHighlighter.KEYWORDS);
    }

    /**
     * Resource folder prefix for the preview file. It ends with '/' because getDemoText appends
     * the file name directly, giving "colorPage/preview/demo.css".
     */
    private static final String COLOR_PAGE_PREVIEW = "colorPage/preview/";

    @Override
    @Nullable
    public Icon getIcon() {
        return CssIcons.FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // Each call builds a fresh highlighter that is used to color the preview text.
        return new CssSyntaxHighlighter();
    }

    @Override
    public String getDemoText() {
        // Reads the preview file through FilePathUtil, passing this class to help locate it; the
        // tags listed in ADDITIONAL_HIGHLIGHT_DESCRIPTORS are expected inside this text.
        return FilePathUtil.readFromFile(getClass(), COLOR_PAGE_PREVIEW + "demo.css");
    }

    @Override
    @Nullable
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // Each label is the name users see for a key in the settings tree; the keys themselves are
        // defined in CssSyntaxHighlighter.
        return new AttributesDescriptor[] {
            new AttributesDescriptor("Separator", CssSyntaxHighlighter.SEPARATOR),
            new AttributesDescriptor("Bad character", CssSyntaxHighlighter.BAD_CHARACTER),
            new AttributesDescriptor("Comment", CssSyntaxHighlighter.COMMENT),
            new AttributesDescriptor("Number", CssSyntaxHighlighter.NUMBER),
            new AttributesDescriptor("Color hex", CssSyntaxHighlighter.COLOR_HEX),
            new AttributesDescriptor("String", CssSyntaxHighlighter.STRING),
            new AttributesDescriptor("Semicolon", CssSyntaxHighlighter.SEMI_COLON),
            new AttributesDescriptor("Colon", CssSyntaxHighlighter.COLON),
            new AttributesDescriptor("Braces", CssSyntaxHighlighter.BRACES),
            new AttributesDescriptor("Regular selector", CssSyntaxHighlighter.SIMPLE_SELECTOR),
            new AttributesDescriptor("Class selector", CssSyntaxHighlighter.CLASS_SELECTOR),
            new AttributesDescriptor("Id selector", CssSyntaxHighlighter.ID_SELECTOR),
            new AttributesDescriptor("Property name", CssSyntaxHighlighter.PROPERTY_NAME),
            new AttributesDescriptor("Property value", CssSyntaxHighlighter.PROPERTY_VALUE),
            new AttributesDescriptor("Pseudo class", CssSyntaxHighlighter.PSEUDO_CLASS_SELECTOR),
            new AttributesDescriptor("Pseudo element", CssSyntaxHighlighter.PSEUDO_ELEMENT_SELECTOR),
            new AttributesDescriptor("Operator", CssSyntaxHighlighter.OPERATION),
            new AttributesDescriptor("Keyword", CssSyntaxHighlighter.KEYWORDS),
            new AttributesDescriptor("Unit", CssSyntaxHighlighter.UNITS),
            new AttributesDescriptor("Function", CssSyntaxHighlighter.FUNCTION),
            new AttributesDescriptor("Media type", CssSyntaxHighlighter.MEDIA_TYPE),
            new AttributesDescriptor("Media feature", CssSyntaxHighlighter.MEDIA_FEATURE),
            new AttributesDescriptor("Media feature value", CssSyntaxHighlighter.MEDIA_FEATURE_VALUE),
            new AttributesDescriptor("URL", CssSyntaxHighlighter.URL),
            new AttributesDescriptor("Parenthesis", CssSyntaxHighlighter.PARENTHESIS),
            new AttributesDescriptor("Mathematical symbol", CssSyntaxHighlighter.MATH_SING),
            new AttributesDescriptor("Percent sign", CssSyntaxHighlighter.PERCENT_SING),
            new AttributesDescriptor("Comma", CssSyntaxHighlighter.COMMA),
            new AttributesDescriptor("Keyframes name", CssSyntaxHighlighter.KEYFRAMES_NAME)
        };
    }

    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // The page offers only text attributes, with no standalone color settings.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Name under which this page appears in the color scheme settings.
        return "CSS";
    }
}
