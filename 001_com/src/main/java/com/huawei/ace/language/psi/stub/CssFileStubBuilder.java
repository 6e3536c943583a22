/*
 * Builds the root stub of a file: CSS files get a CssFileStubImpl that carries their language ID,
 * and any other file falls back to the default root stub.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.CssFileStubImpl;
import com.huawei.ace.psi.CssFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

/**
 * css file stub builder
 */
public class CssFileStubBuilder extends DefaultStubBuilder {
    @NotNull
    @Override
    protected StubElement createStubForFile(@NotNull PsiFile file) {
        if (file instanceof CssFile) {
            // The language ID is read from the PSI file when the stub is built.
            return new CssFileStubImpl((CssFile) file, file.getLanguage().getID());
        }
        return super.createStubForFile(file);
    }
}
