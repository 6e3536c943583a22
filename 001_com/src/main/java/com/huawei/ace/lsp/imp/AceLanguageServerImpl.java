/*
 * Concrete ACE language server that registers no IntelliJ FileType and matches documents by the
 * extensions in FileExtensions.EXTENSIONS instead.
 */
package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.utils.FileExtensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class AceLanguageServerImpl extends AceLanguageServer {
    public AceLanguageServerImpl(@NotNull Project project) {
        super(project);
    }

    @Override
    public Optional<FileType> getFileType() {
        // Optional.ofNullable(null) is always empty, so this server never reports a file type.
        return Optional.ofNullable(null);
    }

    @Override
    public Optional<String> getSupportExtensions() {
        // The Optional is empty if FileExtensions.EXTENSIONS is null.
        return Optional.ofNullable(FileExtensions.EXTENSIONS);
    }

    @Override
    public String getServerFile() {
        return "/out/index.js";
    }
}
