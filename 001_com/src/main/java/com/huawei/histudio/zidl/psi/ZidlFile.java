/*
 * PSI root of an Idl file, built by the parser definition's createFile, which ties the file to the
 * Idl language and file type.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of an Idl file.
 */
public class ZidlFile extends PsiFileBase {
    public ZidlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, ZidlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return ZidlFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Text shown for the root in PSI views and debug output.
        return "Idl File";
    }
}
