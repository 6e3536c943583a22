package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.intellij.psi.stubs.PsiFileStub;

import java.util.List;

/**
 * Root stub of a C, C++ or CCE file.
 */
public interface CPPFileStub extends PsiFileStub<CPPFile> {
    /**
     * @return the language ID of the file ("C", "CPP" or "CCE")
     */
    String getLanguage();

    /**
     * @return the preprocessor directives kept in the stub tree
     */
    List<CPPPpDirective> getPPDirectiveStubs();
}
