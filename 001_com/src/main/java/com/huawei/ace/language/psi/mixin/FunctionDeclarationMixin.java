/*
 * Gives function declaration elements, created from a syntax node or a stub, the platform's
 * function node icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptFunctionDeclarationStub> implements JavaScriptFunctionDeclaration {
    private static final long serialVersionUID = 4894556567805538111L;

    public FunctionDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    public FunctionDeclarationMixin(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * The icon depends on neither flags nor file type. The function expression and X variants in
     * this package return this same icon.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Function;
    }
}
