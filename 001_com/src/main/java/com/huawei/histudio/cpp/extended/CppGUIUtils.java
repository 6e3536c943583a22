/*
 * Picks the icon provider for a language server definition. It uses the provider from the
 * definition's extension manager if that is an ExtendedCppIconProvider, and otherwise one shared
 * default instance, which also serves when no extension manager exists.
 */
package com.huawei.histudio.cpp.extended;

import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;

public class CppGUIUtils {
    private static final ExtendedCppIconProvider DEFAULT_ICON_PROVIDER = new ExtendedCppIconProvider();

    private CppGUIUtils() {
    }

    public static ExtendedCppIconProvider getIconProviderFor(LanguageServerDefinition serverDefinition) {
        LSPIconProvider provider = IntellijLanguageClient
                    .getExtensionManagerForDefinition(serverDefinition).map(LSPExtensionManager::getIconProvider)
                    .orElse(DEFAULT_ICON_PROVIDER);
        if (provider instanceof ExtendedCppIconProvider) {
            return (ExtendedCppIconProvider) provider;
        }
        return DEFAULT_ICON_PROVIDER;
    }
}
