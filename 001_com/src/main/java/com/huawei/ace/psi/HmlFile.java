/*
 * Root PSI file for Hml documents: it binds the given view provider to the Hml language and
 * reports the Hml file type.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.HmlLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class HmlFile extends PsiFileBase {
    private static final long serialVersionUID = -5533112435389610177L;

    public HmlFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, HmlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return HmlFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Fixed text, the same for every instance whatever the file holds.
        return "Hml File";
    }
}
