/*
 * Root stub for a JavaScriptFile that also reports the file's language.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.stubs.PsiFileStub;

public interface JavaScriptFileStub extends PsiFileStub<JavaScriptFile> {
    String getLanguage();
}
