/*
 * Builds the root stub of a file's stub tree: a C++ file gets a file stub tagged with its
 * language's ID, and any other file falls back to the default builder.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.stub.impl.CPPFileStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

public class CPPFileStubBuilder extends DefaultStubBuilder {

    @Override
    protected StubElement<? extends PsiElement> createStubForFile(@NotNull PsiFile file) {
        if (file instanceof CPPFile) {
            return new CPPFileStubImpl((CPPFile) file, file.getLanguage().getID());
        }
        return super.createStubForFile(file);
    }
}
