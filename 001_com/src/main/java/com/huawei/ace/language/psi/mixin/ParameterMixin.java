package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.stub.JavaScriptParameterStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Named, stub-based element for a parameter of a function or method: naming and presentation come from the shared base.
 */
public abstract class ParameterMixin extends StubBasedNamedPsiElementBase<JavaScriptParameterStub> implements JavaScriptParameter {
    public ParameterMixin(@NotNull ASTNode node) {
        super(node);
    }

    public ParameterMixin(@NotNull JavaScriptParameterStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }
}
