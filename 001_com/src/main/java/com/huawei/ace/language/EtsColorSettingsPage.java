/*
 * Describes the ArkTS color settings page the IDE shows for ETS files. The IDE lexes the demo text
 * from getDemoText with the highlighter from getHighlighter, then colors each range wrapped in a
 * tag named in the additional highlighting map with that tag's attribute key.
 * getAttributeDescriptors supplies the list of editable entries, so a key colored in the preview
 * can only be changed by the user if it also appears there. The static map is filled once, when
 * the class loads, and is shared by every instance.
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

/**
 * ETS color settings page
 *
 */
public class EtsColorSettingsPage implements ColorSettingsPage {
    /**
     * Folder prefix joined with the demo file name in getDemoText, giving
     * "colorPage/preview/demo.ets".
     */
    private static final String COLOR_PAGE_PREVIEW = "colorPage/preview/";

    /**
     * Keys are tag names that must match the tags written in the demo file exactly; renaming a key
     * here without editing the demo file leaves that tagged text with only the lexer's coloring.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        // Each of the 18 keys maps to an attribute key that also appears in
        // getAttributeDescriptors, so every tagged range in the preview can be edited by the user.
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("keyword", EtsSyntaxHighlighter.KEYWORDS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("function", EtsSyntaxHighlighter.FUNCTION_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("class", EtsSyntaxHighlighter.CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("variable", EtsSyntaxHighlighter.VARIABLE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("parameter", EtsSyntaxHighlighter.PARAMETER);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("attribute", EtsSyntaxHighlighter.ATTRIBUTE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("objKey", EtsSyntaxHighlighter.OBJECT_KEY);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("newClass", EtsSyntaxHighlighter.NEW_CLASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("typeAlias", EtsSyntaxHighlighter.ETS_TYPE_ALIAS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("interface", EtsSyntaxHighlighter.ETS_INTERFACE);
        // The tag name differs from the descriptor label "Type parameter", but both refer to the
        // same ETS_TYPE_PARAMETER key.
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("genericTypeParameter", EtsSyntaxHighlighter.ETS_TYPE_PARAMETER);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("primitiveType", EtsSyntaxHighlighter.ETS_PRIMITIVE_TYPES);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("moduleName", EtsSyntaxHighlighter.ETS_MODULE_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("struct", EtsSyntaxHighlighter.ETS_STRUCT);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("decorator", EtsSyntaxHighlighter.ETS_DECORATOR);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("component", EtsSyntaxHighlighter.ETS_COMPONENT_NAME);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("injectedLanguage", EtsSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("label", EtsSyntaxHighlighter.LABEL);
    }

    @Nullable
    @Override
    public Icon getIcon() {
        // Icon shown beside this page in the settings list.
        return AceJavaScriptIcons.ETS_FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // A new highlighter is built on each call rather than cached.
        return new EtsSyntaxHighlighter("ExtendTypeScript");
    }

    @Override
    public String getDemoText() {
        // Reads the demo source with this class passed to the helper, so the relative path above
        // is resolved with it.
        return FilePathUtil.readFromFile(getClass(), COLOR_PAGE_PREVIEW + "demo.ets");
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // Returns the same shared map instance on every call.
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // A new array of 32 descriptors is built on each call; their order sets the order of the
        // entries in the settings page, and each label is the text the user sees for that key.
        return new AttributesDescriptor[] {
            new AttributesDescriptor("Bad character", EtsSyntaxHighlighter.BAD_CHARACTER),
            new AttributesDescriptor("Comment", EtsSyntaxHighlighter.COMMENT),
            new AttributesDescriptor("Number", EtsSyntaxHighlighter.NUMBER),
            new AttributesDescriptor("String", EtsSyntaxHighlighter.STRING),
            new AttributesDescriptor("Keyword", EtsSyntaxHighlighter.KEYWORDS),
            new AttributesDescriptor("Function", EtsSyntaxHighlighter.FUNCTION_NAME),
            new AttributesDescriptor("Semicolon", EtsSyntaxHighlighter.SEMICOLON),
            new AttributesDescriptor("Comma", EtsSyntaxHighlighter.COMMA),
            new AttributesDescriptor("Arrow function", EtsSyntaxHighlighter.ARROW_FUNCTION),
            new AttributesDescriptor("Braces", EtsSyntaxHighlighter.BRACES),
            new AttributesDescriptor("Brackets", EtsSyntaxHighlighter.BRACKETS),
            new AttributesDescriptor("Dot sign", EtsSyntaxHighlighter.DOT),
            new AttributesDescriptor("Parenthesis", EtsSyntaxHighlighter.PARENTHESIS),
            new AttributesDescriptor("Operator", EtsSyntaxHighlighter.OPERATION),
            new AttributesDescriptor("Regular expression", EtsSyntaxHighlighter.REGULAR_EXPRESSION),
            new AttributesDescriptor("Injected language fragment", EtsSyntaxHighlighter.INJECTED_LANGUAGE_FRAGMENT),
            new AttributesDescriptor("Class", EtsSyntaxHighlighter.CLASS),
            new AttributesDescriptor("Variable", EtsSyntaxHighlighter.VARIABLE),
            new AttributesDescriptor("Parameter", EtsSyntaxHighlighter.PARAMETER),
            new AttributesDescriptor("Object key", EtsSyntaxHighlighter.OBJECT_KEY),
            new AttributesDescriptor("Attribute", EtsSyntaxHighlighter.ATTRIBUTE),
            new AttributesDescriptor("New class", EtsSyntaxHighlighter.NEW_CLASS),
            new AttributesDescriptor("Hexadecimal number", EtsSyntaxHighlighter.HEX_DIGIT),
            new AttributesDescriptor("Type alias", EtsSyntaxHighlighter.ETS_TYPE_ALIAS),
            new AttributesDescriptor("Interface", EtsSyntaxHighlighter.ETS_INTERFACE),
            new AttributesDescriptor("Type parameter", EtsSyntaxHighlighter.ETS_TYPE_PARAMETER),
            new AttributesDescriptor("Module name", EtsSyntaxHighlighter.ETS_MODULE_NAME),
            new AttributesDescriptor("Struct", EtsSyntaxHighlighter.ETS_STRUCT),
            new AttributesDescriptor("Decorator", EtsSyntaxHighlighter.ETS_DECORATOR),
            new AttributesDescriptor("Component name", EtsSyntaxHighlighter.ETS_COMPONENT_NAME),
            new AttributesDescriptor("Label", EtsSyntaxHighlighter.LABEL),
            new AttributesDescriptor("Primitive types", EtsSyntaxHighlighter.ETS_PRIMITIVE_TYPES)
        };
    }

    /**
     * This page offers no color-only settings, only text attributes.
     */
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @NlsContexts.ConfigurableName
    @Override
    public String getDisplayName() {
        // Label under which the page appears in the settings dialog, distinct from the file type's
        // own name.
        return "ArkTS";
    }
}
