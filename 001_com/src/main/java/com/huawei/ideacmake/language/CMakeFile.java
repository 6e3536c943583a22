/*
 * Root PSI object for a parsed CMake file, created by CMakeParserDefinition.createFile. It binds
 * the file view to CMakeLanguage and reports CMakeFileType as its type.
 */
package com.huawei.ideacmake.language;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class CMakeFile extends PsiFileBase {

    public CMakeFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, CMakeLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return CMakeFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Shown in PSI tree views and debug output.
        return "CMake File";
    }
}
