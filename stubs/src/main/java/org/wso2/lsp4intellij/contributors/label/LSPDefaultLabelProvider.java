/*
 * Replacement for the LSP client library's default label provider (no registry serves the library): a symbol's
 * location is its file's path in the project.
 */
package org.wso2.lsp4intellij.contributors.label;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.eclipse.lsp4j.SymbolInformation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LSPDefaultLabelProvider implements LSPLabelProvider {
    @Override
    public @Nullable String symbolLocationFor(@NotNull SymbolInformation symbolInformation, @NotNull Project project) {
        VirtualFile file = FileUtils.uriToVfs(symbolInformation.getLocation().getUri());
        if (file == null) {
            return null;
        }
        String base = project.getBasePath();
        return base != null && file.getPath().startsWith(base + "/")
            ? file.getPath().substring(base.length() + 1) : file.getPath();
    }
}
