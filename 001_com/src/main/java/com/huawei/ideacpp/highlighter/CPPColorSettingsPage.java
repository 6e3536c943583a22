/*
 * Defines the C/C++ page in the editor color settings: the attributes a user can recolor, the
 * preview snippet and the markup that colors parts of it. Keys from CPPHighlighter cover
 * lexer-level tokens such as braces, comments and strings, while semantic kinds such as functions,
 * parameters and namespaces use keys obtained through colorOf on SemanticToken values. The preview
 * takes plain coloring from the lexer highlighter returned by getHighlighter. Names wrapped in
 * inline tags such as <fn>…</fn> are recolored with the key the tag maps to in
 * TAG_TO_DESCRIPTOR_MAP, so the preview shows semantic colors without a running language server.
 */
package com.huawei.ideacpp.highlighter;

import static com.huawei.histudio.cpp.semantic.CPPSemanticTokenHighlighter.colorOf;

import com.huawei.ideacpp.CPPIcons;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.semantic.SemanticToken;

/**
 * ColorSettingsPage
 */
public class CPPColorSettingsPage implements ColorSettingsPage {
    /**
     * A "//" in a display name nests the entry under a group in the settings tree, e.g. "Braces
     * and Operators//Comma" appears as Comma inside the Braces and Operators group. Inactive
     * preprocessor code is edited through the key of the COMMENT token kind.
     */
    private static final AttributesDescriptor[] DESCRIPTORS = {
        new AttributesDescriptor("Braces and Operators//Braces", CPPHighlighter.BRACES),
        new AttributesDescriptor("Braces and Operators//Brackets", CPPHighlighter.BRACKETS),
        new AttributesDescriptor("Braces and Operators//Comma", CPPHighlighter.COMMA),
        new AttributesDescriptor("Braces and Operators//Dot", CPPHighlighter.DOT),
        new AttributesDescriptor("Braces and Operators//Operator sign", CPPHighlighter.OPERATOR),
        new AttributesDescriptor("Braces and Operators//Parentheses", CPPHighlighter.PARENTHESES),
        new AttributesDescriptor("Braces and Operators//Semicolon", CPPHighlighter.SEMICOLON),

        new AttributesDescriptor("Comments//Block comment", CPPHighlighter.BLOCK_COMMENT),
        new AttributesDescriptor("Comments//Line comment", CPPHighlighter.LINE_COMMENT),

        new AttributesDescriptor("Keyword", CPPHighlighter.KEYWORD),

        new AttributesDescriptor("Types//Class/Struct/Union", colorOf(SemanticToken.CLASS)),
        new AttributesDescriptor("Types//Enum", colorOf(SemanticToken.ENUM)),
        new AttributesDescriptor("Enum member", colorOf(SemanticToken.ENUM_MEMBER)),

        new AttributesDescriptor("Macro name", colorOf(SemanticToken.MACRO)),
        new AttributesDescriptor("Macro param", CPPHighlighter.PP_MACRO_PARAM),

        new AttributesDescriptor("Namespace", colorOf(SemanticToken.NAMESPACE)),
        new AttributesDescriptor("Number", CPPHighlighter.NUMBER),

        new AttributesDescriptor("Parameter", colorOf(SemanticToken.PARAMETER)),
        new AttributesDescriptor("Template parameter", colorOf(SemanticToken.TYPE_PARAMETER)),
        new AttributesDescriptor("Template value", colorOf(SemanticToken.TEMPLATE_VALUE)),

        new AttributesDescriptor("Pre-processor directive", CPPHighlighter.PP),
        new AttributesDescriptor("Pre-processor path", CPPHighlighter.PP_HEADER),
        new AttributesDescriptor("Escape sequence", CPPHighlighter.ESCAPE),
        new AttributesDescriptor("Invalid escape sequence", CPPHighlighter.INVALID_ESCAPE),
        new AttributesDescriptor("String", CPPHighlighter.STRING),

        new AttributesDescriptor("Field", colorOf(SemanticToken.PROPERTY)),
        new AttributesDescriptor("Method", colorOf(SemanticToken.METHOD)),

        new AttributesDescriptor("Variables//Local variable", colorOf(SemanticToken.VARIABLE)),
        new AttributesDescriptor("Variables//Global variable", colorOf(SemanticToken.GLOBAL_VARIABLE)),

        new AttributesDescriptor("Function", colorOf(SemanticToken.FUNCTION)),
        new AttributesDescriptor("Typedef", colorOf(SemanticToken.TYPE)),
        new AttributesDescriptor("Label", colorOf(SemanticToken.LABEL)),
        new AttributesDescriptor("Dependent code", colorOf(SemanticToken.DEPENDENT_CODE)),
        new AttributesDescriptor("Conditionally non-compiled code", colorOf(SemanticToken.COMMENT)),
    };

    /**
     * Maps tag names used in the demo markup to the keys that color the tagged text.
     */
    private static final Map<String, TextAttributesKey> TAG_TO_DESCRIPTOR_MAP;

    static {
        final Map<String, TextAttributesKey> descriptorMap = new HashMap<>(200);

        // Every semantic token kind's name becomes a usable tag, so any kind can be marked up in
        // the preview by its name.
        for (SemanticToken token : SemanticToken.values()) {
            descriptorMap.put(token.name, colorOf(token));
        }

        // Short aliases keep the demo markup compact; being put after the token names, they
        // replace any token entry with the same name.
        descriptorMap.put("var", colorOf(SemanticToken.VARIABLE));
        descriptorMap.put("p", colorOf(SemanticToken.PARAMETER));
        descriptorMap.put("ns", colorOf(SemanticToken.NAMESPACE));
        descriptorMap.put("fn", colorOf(SemanticToken.FUNCTION));

        // Drops an entry under the empty string, which a token kind with an empty name would have
        // added above, since no tag can have an empty name.
        descriptorMap.remove("");

        // Wrapped unmodifiable because the same map instance is handed out by
        // getAdditionalHighlightingTagToDescriptorMap on every call.
        TAG_TO_DESCRIPTOR_MAP = Collections.unmodifiableMap(descriptorMap);
    }

    /**
     * The platform's editor documents use "\n" as the line break on every OS, so the demo text
     * uses it directly.
     */
    private static final String LINE_SEPARATOR = "\n";

    private static final String INCLUDE_AND_NAMESPACE =
        "#include<bits/stdc++.h>" + LINE_SEPARATOR +
        "using namespace <ns>std</ns>;" + LINE_SEPARATOR;

    /**
     * Only identifiers carry tags; keywords, numbers, operators and the // comments get their
     * colors from the lexer highlighter, so each group of attributes shows somewhere in the
     * preview.
     */
    private static final String PARTITION_FUNCTION =
        "int <fn>partition</fn>(int *<p>a</p>,int <p>start</p>,int <p>end</p>)" + LINE_SEPARATOR +
        "{" + LINE_SEPARATOR +
        "    int <var>pivot</var>=<p>a</p>[<p>end</p>];" + LINE_SEPARATOR +
        "    //P-index indicates the pivot value index" + LINE_SEPARATOR +
        "    " + LINE_SEPARATOR +
        "    int <var>P_index</var>=<p>start</p>;" + LINE_SEPARATOR +
        "    int <var>i</var>,<var>t</var>; //t is temporary variable" + LINE_SEPARATOR +
        "    " + LINE_SEPARATOR +
        "    //Here we will check if array value is " + LINE_SEPARATOR +
        "    //less than pivot" + LINE_SEPARATOR +
        "    //then we will place it at left side" + LINE_SEPARATOR +
        "    //by swapping " + LINE_SEPARATOR +
        "    " + LINE_SEPARATOR +
        "    for(<var>i</var>=<p>start</p>;<var>i</var><<p>end</p>;<var>i</var>++)" + LINE_SEPARATOR +
        "    {" + LINE_SEPARATOR +
        "    \tif(<p>a</p>[<var>i</var>] <= <var>pivot</var>)" + LINE_SEPARATOR +
        "        {" + LINE_SEPARATOR +
        "            <var>t</var>=<p>a</p>[<var>i</var>];" + LINE_SEPARATOR +
        "            <p>a</p>[<var>i</var>]=<p>a</p>[<var>P_index</var>];" + LINE_SEPARATOR +
        "            <p>a</p>[<var>P_index</var>]=<var>t</var>;" + LINE_SEPARATOR +
        "            <var>P_index</var>++;" + LINE_SEPARATOR +
        "        }" + LINE_SEPARATOR +
        "     }" + LINE_SEPARATOR +
        "     //Now exchanging value of" + LINE_SEPARATOR +
        "     //pivot and P-index" + LINE_SEPARATOR +
        "      <var>t</var>=<p>a</p>[<p>end</p>];" + LINE_SEPARATOR +
        "      <p>a</p>[<p>end</p>]=<p>a</p>[<var>P_index</var>];" + LINE_SEPARATOR +
        "      <p>a</p>[<var>P_index</var>]=<var>t</var>;" + LINE_SEPARATOR +
        "    " + LINE_SEPARATOR +
        "     //at last returning the pivot value index" + LINE_SEPARATOR +
        "     return <var>P_index</var>;" + LINE_SEPARATOR +
        " }" + LINE_SEPARATOR;

    /**
     * Call sites of partition and the recursive Quicksort calls are tagged fn like the
     * definitions, so changing Function recolors both uses and declarations.
     */
    private static final String QUICKSORT_FUNCTION =
        " void <fn>Quicksort</fn>(int *<p>a</p>,int <p>start</p>,int <p>end</p>)" + LINE_SEPARATOR +
        " {" + LINE_SEPARATOR +
        "    if(<p>start</p><<p>end</p>)" + LINE_SEPARATOR +
        "    {" + LINE_SEPARATOR +
        "         int <var>P_index</var>=<fn>partition</fn>(<p>a</p>,<p>start</p>,<p>end</p>);" + LINE_SEPARATOR +
        "             <fn>Quicksort</fn>(<p>a</p>,<p>start</p>,<var>P_index</var>-1);" + LINE_SEPARATOR +
        "             <fn>Quicksort</fn>(<p>a</p>,<var>P_index</var>+1,<p>end</p>);" + LINE_SEPARATOR +
        "    }" + LINE_SEPARATOR +
        "}" + LINE_SEPARATOR;

    /**
     * In Java, "\\n" yields a backslash followed by n inside the C++ string literals, so the
     * preview shows a real escape sequence for the Escape sequence attribute. cout and cin are
     * tagged var and preview in the local variable color.
     */
    private static final String MAIN_FUNCTION =
        "int <fn>main</fn>()" + LINE_SEPARATOR +
        "{" + LINE_SEPARATOR +
        "    int <var>n</var>;" + LINE_SEPARATOR +
        "        <var>cout</var><<\"Enter number of elements: \";" + LINE_SEPARATOR +
        "        <var>cin</var>>><var>n</var>;" + LINE_SEPARATOR +
        "        int <var>a</var>[<var>n</var>];" + LINE_SEPARATOR +
        "        <var>cout</var><<\"Enter the array elements:\\n\";" + LINE_SEPARATOR +
        "        for(int <var>i</var>=0;<var>i</var><<var>n</var>;<var>i</var>++)" + LINE_SEPARATOR +
        "       {" + LINE_SEPARATOR +
        "    \t <var>cin</var>>><var>a</var>[<var>i</var>];" + LINE_SEPARATOR +
        "       }" + LINE_SEPARATOR +
        "      <fn>Quicksort</fn>(<var>a</var>,0,<var>n</var>-1);" + LINE_SEPARATOR +
        "      <var>cout</var><<\"After Quick Sort the array is:\\n\";" + LINE_SEPARATOR +
        "      for(int <var>i</var>=0;<var>i</var><<var>n</var>;<var>i</var>++)" + LINE_SEPARATOR +
        "      {" + LINE_SEPARATOR +
        "    \t <var>cout</var><<<var>a</var>[<var>i</var>]<<\" \";" + LINE_SEPARATOR +
        "      }" + LINE_SEPARATOR +
        "    return 0;" + LINE_SEPARATOR +
        "}";

    @Nullable
    @Override
    public Icon getIcon() {
        return CPPIcons.CPP_FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // A fresh lexer-based highlighter colors all untagged preview text.
        return new CPPSyntaxHighlighter("CPP");
    }

    @NotNull
    @Override
    public String getDemoText() {
        // Concatenated so that partition is defined before Quicksort, which calls it, and both
        // come before main, keeping the preview a well-formed C++ program.
        return INCLUDE_AND_NAMESPACE +
            PARTITION_FUNCTION +
            QUICKSORT_FUNCTION +
            MAIN_FUNCTION;
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return TAG_TO_DESCRIPTOR_MAP;
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        return DESCRIPTORS;
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // The page has no plain-color entries, only text attribute entries.
        return new ColorDescriptor[0];
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "C/C++";
    }
}
