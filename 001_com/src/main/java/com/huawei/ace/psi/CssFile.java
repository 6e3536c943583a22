/*
 * Root PSI file for CSS sources, built from a view provider and bound to CssLanguage. getFileType
 * returns CssFileType.INSTANCE every time, and toString gives the fixed label Css File seen in PSI
 * tree dumps.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.CssLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * CssFile
 *
 */
public class CssFile extends PsiFileBase {
    private static final long serialVersionUID = -138657940226940284L;

    /**
     * CssFile
     *
     * @param viewProvider viewProvider
     */
    public CssFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, CssLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return CssFileType.INSTANCE;
    }

    @Override
    public String toString() {
        return "Css File";
    }
}
