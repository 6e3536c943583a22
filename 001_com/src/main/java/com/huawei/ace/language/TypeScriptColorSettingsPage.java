/*
 * Supplies the IDE's color settings page for TypeScript, from the page name and icon to the
 * preview and its editable highlight entries. The platform colors the demo text read from
 * resources with a fresh highlighter. Tag names in that text are mapped to text attribute keys
 * through a shared static map. The descriptor list names every key the user can recolor.
 */
package com.huawei.ace.language;

import com.huawei.ace.utils.FilePathUtil;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.util.NlsContexts;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptColorSettingsPage implements ColorSettingsPage {
    /**
     * Resource folder prefix for the preview; getDemoText joins it with "demo.ts" to form
     * "colorPage/preview/demo.ts".
     */
    private static final String COLOR_PAGE_PREVIEW = "colorPage/preview/";
    /**
     * Tag-name to attribute-key map, built once when the class loads and shared by every instance
     * of this page.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        // Each name here must match a tag written in the demo file, or that span gets no extra
        // coloring. Every key mapped here also appears in getAttributeDescriptors, so users can
        // recolor each tagged span. Two tag names differ from their key names:
        // "genericTypeParameter" maps to TS_TYPE_PARAMETER and "injectedLanguage" maps to
        // INJECTED_LANGUAGE_FRAGMENT.
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("keyword", TypeScriptSyntaxHighlighter.KEYWORDS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("function", TypeScriptSyntaxHighlighter.FUNCTION_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("class", TypeScriptSyntaxHighlighter.CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("variable", TypeScriptSyntaxHighlighter.VARIABLE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("parameter", TypeScriptSyntaxHighlighter.PARAMETER);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("attribute", TypeScriptSyntaxHighlighter.ATTRIBUTE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("objKey", TypeScriptSyntaxHighlighter.OBJECT_KEY);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("newClass", TypeScriptSyntaxHighlighter.NEW_CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("typeAlias", TypeScriptSyntaxHighlighter.TS_TYPE_ALIAS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("interface", TypeScriptSyntaxHighlighter.TS_INTERFACE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("genericTypeParameter", TypeScriptSyntaxHighlighter.TS_TYPE_PARAMETER);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("primitiveType", TypeScriptSyntaxHighlighter.TS_PRIMITIVE_TYPES);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("moduleName", TypeScriptSyntaxHighlighter.TS_MODULE_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("injectedLanguage", TypeScriptSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("label", TypeScriptSyntaxHighlighter.LABEL);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("decorator", TypeScriptSyntaxHighlighter.TS_DECORATOR);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        // Icon shown beside the page in the settings tree.
        return AceJavaScriptIcons.TS_FILE;
    }

    @Override
    @NotNull
    public SyntaxHighlighter getHighlighter() {
        // A new highlighter is built on each call rather than cached, so nothing is kept between
        // previews.
        return new TypeScriptSyntaxHighlighter("TypeScript");
    }

    @Override
    public String getDemoText() {
        // The preview content comes from a resource file, not a string in code, so editing the
        // sample only needs that file changed. Any tags inside it must use names from the static
        // map.
        return FilePathUtil.readFromFile(this.getClass(), COLOR_PAGE_PREVIEW + "demo.ts");
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // Returns the static map itself, not a copy, so a change made through the result affects
        // every later call.
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // A new array of 30 entries is built on each call. Each label is the text the user sees
        // beside that key in the settings list. Keys listed here but not in the tag map, such as
        // COMMENT or HEX_DIGIT, can only be colored in the preview by the highlighter itself.
        return new AttributesDescriptor[]{
                new AttributesDescriptor("Bad character", TypeScriptSyntaxHighlighter.BAD_CHARACTER),
                new AttributesDescriptor("Comment", TypeScriptSyntaxHighlighter.COMMENT),
                new AttributesDescriptor("Number", TypeScriptSyntaxHighlighter.NUMBER),
                new AttributesDescriptor("String", TypeScriptSyntaxHighlighter.STRING),
                new AttributesDescriptor("Keyword", TypeScriptSyntaxHighlighter.KEYWORDS),
                new AttributesDescriptor("Function", TypeScriptSyntaxHighlighter.FUNCTION_NAME),
                new AttributesDescriptor("Semicolon", TypeScriptSyntaxHighlighter.SEMICOLON),
                new AttributesDescriptor("Comma", TypeScriptSyntaxHighlighter.COMMA),
                new AttributesDescriptor("Arrow function", TypeScriptSyntaxHighlighter.ARROW_FUNCTION),
                new AttributesDescriptor("Braces", TypeScriptSyntaxHighlighter.BRACES),
                new AttributesDescriptor("Brackets", TypeScriptSyntaxHighlighter.BRACKETS),
                new AttributesDescriptor("Dot sign", TypeScriptSyntaxHighlighter.DOT),
                new AttributesDescriptor("Parenthesis", TypeScriptSyntaxHighlighter.PARENTHESIS),
                new AttributesDescriptor("Operator", TypeScriptSyntaxHighlighter.OPERATION),
                new AttributesDescriptor("Regular expression", TypeScriptSyntaxHighlighter.REGULAR_EXPRESSION),
                new AttributesDescriptor("Injected language fragment",
                        TypeScriptSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT),
                new AttributesDescriptor("Class", TypeScriptSyntaxHighlighter.CLASS),
                new AttributesDescriptor("Variable", TypeScriptSyntaxHighlighter.VARIABLE),
                new AttributesDescriptor("Parameter", TypeScriptSyntaxHighlighter.PARAMETER),
                new AttributesDescriptor("Object key", TypeScriptSyntaxHighlighter.OBJECT_KEY),
                new AttributesDescriptor("Attribute", TypeScriptSyntaxHighlighter.ATTRIBUTE),
                new AttributesDescriptor("New class", TypeScriptSyntaxHighlighter.NEW_CLASS),
                new AttributesDescriptor("Hexadecimal number", TypeScriptSyntaxHighlighter.HEX_DIGIT),
                new AttributesDescriptor("Type alias", TypeScriptSyntaxHighlighter.TS_TYPE_ALIAS),
                new AttributesDescriptor("Interface", TypeScriptSyntaxHighlighter.TS_INTERFACE),
                new AttributesDescriptor("Type parameter", TypeScriptSyntaxHighlighter.TS_TYPE_PARAMETER),
                new AttributesDescriptor("Module name", TypeScriptSyntaxHighlighter.TS_MODULE_NAME),
                new AttributesDescriptor("Label", TypeScriptSyntaxHighlighter.LABEL),
                new AttributesDescriptor("Decorator", TypeScriptSyntaxHighlighter.TS_DECORATOR),
                new AttributesDescriptor("Primitive types", TypeScriptSyntaxHighlighter.TS_PRIMITIVE_TYPES)
        };
    }

    @Override
    @NotNull
    @NlsContexts.ConfigurableName
    public String getDisplayName() {
        // Name shown for this page in the color settings tree; it matches the string given to the
        // highlighter.
        return "TypeScript";
    }

    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // The page defines no plain color entries; every editable item is a text attribute key
        // from getAttributeDescriptors.
        return ColorDescriptor.EMPTY_ARRAY;
    }
}
