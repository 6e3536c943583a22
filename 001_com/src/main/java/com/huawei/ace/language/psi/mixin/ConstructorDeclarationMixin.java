/*
 * Abstract base for constructor declaration elements that can be backed either by a parsed tree or
 * by a stored stub. The constructor that is called picks which one.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptConstructorDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Named, stub-based element for a class constructor: naming and presentation come from the shared base.
 */
public abstract class ConstructorDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptConstructorDeclarationStub> implements JavaScriptConstructorDeclaration {
    /**
     * Used when the element comes from a parsed AST node, so the file text is available.
     */
    public ConstructorDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is recreated from its stub, so the constructor is known without
     * parsing the file.
     */
    public ConstructorDeclarationMixin(@NotNull JavaScriptConstructorDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }
}
