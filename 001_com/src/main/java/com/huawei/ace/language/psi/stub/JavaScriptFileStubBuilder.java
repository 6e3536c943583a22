/*
 * Builds the root stub for a parsed file, choosing a language-aware stub for JavaScriptFile
 * instances and the platform's default file stub for any other file.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.JavaScriptFileStubImpl;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFileStubBuilder extends DefaultStubBuilder {
    @Override
    @NotNull
    protected StubElement createStubForFile(@NotNull PsiFile file) {
        // The file's language ID is passed in alongside the file when the custom root stub is
        // made.
        if (file instanceof JavaScriptFile javaScriptFile) {
            return new JavaScriptFileStubImpl(javaScriptFile, javaScriptFile.getLanguage().getID());
        }
        // Any other PsiFile falls back to the default root stub.
        return super.createStubForFile(file);
    }
}
