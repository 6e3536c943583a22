/*
 * Replacement for the LSP client library's semantic token types (no registry serves the library): each kind of
 * token a language server may colour, by the name it sends, with the colour it has by default.
 */
package org.wso2.lsp4intellij.contributors.semantic;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public enum SemanticToken {
    CLASS("class", DefaultLanguageHighlighterColors.CLASS_NAME),
    ENUM("enum", DefaultLanguageHighlighterColors.CLASS_NAME),
    ENUM_MEMBER("enumMember", DefaultLanguageHighlighterColors.IDENTIFIER),
    MACRO("macro", DefaultLanguageHighlighterColors.METADATA),
    NAMESPACE("namespace", DefaultLanguageHighlighterColors.IDENTIFIER),
    PARAMETER("parameter", DefaultLanguageHighlighterColors.IDENTIFIER),
    TYPE_PARAMETER("typeParameter", DefaultLanguageHighlighterColors.CLASS_NAME),
    TEMPLATE_VALUE("templateValue", DefaultLanguageHighlighterColors.IDENTIFIER),
    PROPERTY("property", DefaultLanguageHighlighterColors.INSTANCE_FIELD),
    METHOD("method", DefaultLanguageHighlighterColors.IDENTIFIER),
    VARIABLE("variable", DefaultLanguageHighlighterColors.IDENTIFIER),
    GLOBAL_VARIABLE("globalVariable", DefaultLanguageHighlighterColors.IDENTIFIER),
    FUNCTION("function", DefaultLanguageHighlighterColors.IDENTIFIER),
    TYPE("type", DefaultLanguageHighlighterColors.CLASS_NAME),
    LABEL("label", DefaultLanguageHighlighterColors.LABEL),
    DEPENDENT_CODE("dependent", DefaultLanguageHighlighterColors.IDENTIFIER),
    COMMENT("comment", DefaultLanguageHighlighterColors.LINE_COMMENT);

    /** The token type's name as the server sends it. */
    public final String name;

    public final TextAttributesKey defaultKey;

    SemanticToken(String name, TextAttributesKey defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }
}
