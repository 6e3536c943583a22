/*
 * Supplies the settings page where users recolor JavaScript highlighting. It provides the
 * highlighter used for the preview, the preview text read from colorPage/preview/demo.js, and the
 * list of editable attributes. The preview text can contain tags whose names are looked up in the
 * static map, so spans such as functions, classes, variables or labels are drawn with their own
 * keys. There are no color-only descriptors, and the page is shown under the name "JavaScript".
 */
package com.huawei.ace.language;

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
 * ArkUI颜色配置
 */
public class JavaScriptColorSettingsPage implements ColorSettingsPage {
    /**
     * Resource folder prefix, read relative to this class by FilePathUtil.readFromFile.
     */
    private static final String COLOR_PAGE_PREVIEW = "colorPage/preview/";
    /**
     * Maps tag names to attribute keys. It is filled once in the static block, and every call
     * returns the same map instance.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        // key示例函数
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("keyword", JavaScriptSyntaxHighlighter.KEYWORDS);
        // A span written as <function>foo</function> in the preview is drawn with the key mapped
        // to that tag; each line below does the same for its tag.
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("function", JavaScriptSyntaxHighlighter.FUNCTION_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("class", JavaScriptSyntaxHighlighter.CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("variable", JavaScriptSyntaxHighlighter.VARIABLE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("parameter", JavaScriptSyntaxHighlighter.PARAMETER);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("attribute", JavaScriptSyntaxHighlighter.ATTRIBUTE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("objKey", JavaScriptSyntaxHighlighter.OBJECT_KEY);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("newClass", JavaScriptSyntaxHighlighter.NEW_CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("label", JavaScriptSyntaxHighlighter.LABEL);
    }

    @Override
    public @Nullable Icon getIcon() {
        return AceJavaScriptIcons.JS_FILE;
    }

    @Override
    public @NotNull SyntaxHighlighter getHighlighter() {
        // A new highlighter is created on each call, with "JavaScript" passed to its constructor.
        return new JavaScriptSyntaxHighlighter("JavaScript");
    }

    @Override
    public String getDemoText() {
        // The preview text is loaded from the resource path colorPage/preview/demo.js, next to
        // this class.
        return FilePathUtil.readFromFile(getClass(), COLOR_PAGE_PREVIEW + "demo.js");
    }

    @Override
    public @Nullable Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public @NotNull AttributesDescriptor[] getAttributeDescriptors() {
        // Every key used in the tag map also appears in this list, so each tagged color in the
        // preview has an entry the user can change. This list also adds purely lexical keys such
        // as numbers, strings and punctuation.
        AttributesDescriptor[] descriptors = {
            new AttributesDescriptor("Bad character", JavaScriptSyntaxHighlighter.BAD_CHARACTER),
            new AttributesDescriptor("Comment", JavaScriptSyntaxHighlighter.COMMENT),
            new AttributesDescriptor("Number", JavaScriptSyntaxHighlighter.NUMBER),
            new AttributesDescriptor("String", JavaScriptSyntaxHighlighter.STRING),
            new AttributesDescriptor("Keyword", JavaScriptSyntaxHighlighter.KEYWORDS),
            new AttributesDescriptor("Function", JavaScriptSyntaxHighlighter.FUNCTION_NAME),
            new AttributesDescriptor("Semicolon", JavaScriptSyntaxHighlighter.SEMICOLON),
            new AttributesDescriptor("Comma", JavaScriptSyntaxHighlighter.COMMA),
            new AttributesDescriptor("Arrow function", JavaScriptSyntaxHighlighter.ARROW_FUNCTION),
            new AttributesDescriptor("Braces", JavaScriptSyntaxHighlighter.BRACES),
            new AttributesDescriptor("Brackets", JavaScriptSyntaxHighlighter.BRACKETS),
            new AttributesDescriptor("Dot sign", JavaScriptSyntaxHighlighter.DOT),
            new AttributesDescriptor("Parenthesis", JavaScriptSyntaxHighlighter.PARENTHESIS),
            new AttributesDescriptor("Operator", JavaScriptSyntaxHighlighter.OPERATION),
            new AttributesDescriptor("Regular expression", JavaScriptSyntaxHighlighter.REGULAR_EXPRESSION),
            new AttributesDescriptor("Injected language fragment", JavaScriptSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT),
            new AttributesDescriptor("Class", JavaScriptSyntaxHighlighter.CLASS),
            new AttributesDescriptor("Variable", JavaScriptSyntaxHighlighter.VARIABLE),
            new AttributesDescriptor("Parameter", JavaScriptSyntaxHighlighter.PARAMETER),
            new AttributesDescriptor("Object key", JavaScriptSyntaxHighlighter.OBJECT_KEY),
            new AttributesDescriptor("Attribute", JavaScriptSyntaxHighlighter.ATTRIBUTE),
            new AttributesDescriptor("New class", JavaScriptSyntaxHighlighter.NEW_CLASS),
            new AttributesDescriptor("Hexadecimal number", JavaScriptSyntaxHighlighter.HEX_DIGIT),
            new AttributesDescriptor("Label", JavaScriptSyntaxHighlighter.LABEL)
        };
        if (descriptors == null) {
            $$$reportNull$$$0(0);
        }
        return descriptors;
    }

    @Override
    public @NotNull String getDisplayName() {
        // Title under which this page is listed among the color settings.
        return "JavaScript";
    }

    @Override
    public @NotNull ColorDescriptor[] getColorDescriptors() {
        // No color-only settings are offered, so the shared empty array is returned.
        ColorDescriptor[] descriptors = ColorDescriptor.EMPTY_ARRAY;
        if (descriptors == null) {
            $$$reportNull$$$0(1);
        }
        return descriptors;
    }

    /**
     * Throws IllegalStateException naming the method. Number 1 stands for getColorDescriptors, and
     * 0 or any other number for getAttributeDescriptors.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objects = new Object[2];
        objects[0] = "com/huawei/ace/language/JavaScriptColorSettingsPage";
        switch (n) {
            case 0:
            default:
                objects[1] = "getAttributeDescriptors";
                break;
            case 1:
                objects[1] = "getColorDescriptors";
                break;
        }
        String str = "@NotNull method %s.%s must not return null";

        throw new IllegalStateException(String.format(str, objects));
    }
}
