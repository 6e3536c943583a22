package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPPpDirective;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of a preprocessor directive; only an #include's file is kept.
 */
public interface CPPPPDirectiveStub extends StubElement<CPPPpDirective> {
    @Nullable
    String getIncludeFile();
}
