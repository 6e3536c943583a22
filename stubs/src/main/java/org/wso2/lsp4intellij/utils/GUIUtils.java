/*
 * Replacement for the LSP client library's GUI helpers (no registry serves the library): the icon provider of a
 * server definition. The replacement ships no icons, so its provider gives none and callers use their own.
 */
package org.wso2.lsp4intellij.utils;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;

public final class GUIUtils {
    private GUIUtils() {
    }

    public static LSPIconProvider getIconProviderFor(LanguageServerDefinition definition) {
        return kind -> null;
    }
}
