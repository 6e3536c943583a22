/*
 * Replacement for the LSP client library's GUI helpers (no registry serves the library): the icon provider of a
 * server definition (the replacement ships no icons, so its provider gives none and callers use their own) and its
 * label provider (the default one).
 */
package org.wso2.lsp4intellij.utils;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;
import org.wso2.lsp4intellij.contributors.label.LSPDefaultLabelProvider;
import org.wso2.lsp4intellij.contributors.label.LSPLabelProvider;

public final class GUIUtils {
    private GUIUtils() {
    }

    public static LSPIconProvider getIconProviderFor(LanguageServerDefinition definition) {
        return kind -> null;
    }

    public static LSPLabelProvider getLabelProviderFor(LanguageServerDefinition definition) {
        return new LSPDefaultLabelProvider();
    }
}
