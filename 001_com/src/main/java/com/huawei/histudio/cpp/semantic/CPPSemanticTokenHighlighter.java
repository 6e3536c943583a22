package com.huawei.histudio.cpp.semantic;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import java.util.HashMap;
import java.util.Map;

import org.wso2.lsp4intellij.contributors.semantic.SemanticToken;
import org.wso2.lsp4intellij.contributors.semantic.SemanticTokenHighlighter;

/**
 * Description: Get the color of each semantic token
 */
public class CPPSemanticTokenHighlighter implements SemanticTokenHighlighter {
    private static final Map<SemanticToken, TextAttributesKey> COLORS = new HashMap<>();

    static {
        // Builds one key per semantic token at class load, named "semantic_" plus the token name
        // and falling back to the token's default key.
        for (SemanticToken element : SemanticToken.values()) {
            COLORS.put(element,
                TextAttributesKey.createTextAttributesKey("semantic_" + element.name, element.defaultKey));
        }
    }

    /**
     * Returns the TextAttributesKey for a given semantic token.
     *
     * @param token Semantic token
     * @return TextAttributesKey
     */
    public static TextAttributesKey colorOf(SemanticToken token) {
        // Same lookup as colorFor, without needing an instance.
        return COLORS.get(token);
    }


    @Override
    public TextAttributesKey colorFor(SemanticToken token) {
        return COLORS.get(token);
    }
}
