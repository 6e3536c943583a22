package com.huawei.ace.language.psi.stub;

import com.huawei.ace.psi.CssFile;
import com.intellij.psi.stubs.PsiFileStub;

/**
 * Stub of a CSS file: the language of the file it was built from.
 */
public interface CssFileStub extends PsiFileStub<CssFile> {
    String getLanguage();
}
