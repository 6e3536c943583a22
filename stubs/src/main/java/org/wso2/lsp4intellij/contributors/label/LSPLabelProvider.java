/*
 * Replacement for the LSP client library's label provider (no registry serves the library): the text that tells
 * where a workspace symbol is, and its name (the server's).
 */
package org.wso2.lsp4intellij.contributors.label;

import com.intellij.openapi.project.Project;

import org.eclipse.lsp4j.SymbolInformation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LSPLabelProvider {
    @Nullable
    String symbolLocationFor(@NotNull SymbolInformation symbolInformation, @NotNull Project project);

    default String symbolNameFor(@NotNull SymbolInformation symbolInformation, @NotNull Project project) {
        return symbolInformation.getName();
    }
}
