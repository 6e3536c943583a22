/*
 * Replacement for the LSP client library's semantic token highlighter (no registry serves the library): the colour
 * key of each semantic token type.
 */
package org.wso2.lsp4intellij.contributors.semantic;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface SemanticTokenHighlighter {
    TextAttributesKey colorFor(SemanticToken token);
}
