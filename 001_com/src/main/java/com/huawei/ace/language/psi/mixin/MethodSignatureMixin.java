package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.stub.JavaScriptMethodSignatureStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Named, stub-based element for a method of an interface or object type: naming and presentation come from the shared base.
 */
public abstract class MethodSignatureMixin extends StubBasedNamedPsiElementBase<JavaScriptMethodSignatureStub> implements JavaScriptMethodSignature {
    public MethodSignatureMixin(@NotNull ASTNode node) {
        super(node);
    }

    public MethodSignatureMixin(@NotNull JavaScriptMethodSignatureStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }
}
