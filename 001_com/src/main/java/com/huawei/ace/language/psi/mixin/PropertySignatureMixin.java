package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.stub.JavaScriptPropertySignatureStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Named, stub-based element for a property of an interface or object type: naming and presentation come from the shared base.
 */
public abstract class PropertySignatureMixin extends StubBasedNamedPsiElementBase<JavaScriptPropertySignatureStub> implements JavaScriptPropertySignature {
    public PropertySignatureMixin(@NotNull ASTNode node) {
        super(node);
    }

    public PropertySignatureMixin(@NotNull JavaScriptPropertySignatureStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }
}
