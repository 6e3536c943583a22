package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Named, stub-based element for the name that a declaration or a reference carries: naming and presentation come from the shared base.
 */
public abstract class IdentifierNameMixin extends StubBasedNamedPsiElementBase<JavaScriptIdentifierNameStub> implements JavaScriptIdentifierName {
    public IdentifierNameMixin(@NotNull ASTNode node) {
        super(node);
    }

    public IdentifierNameMixin(@NotNull JavaScriptIdentifierNameStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }
}
