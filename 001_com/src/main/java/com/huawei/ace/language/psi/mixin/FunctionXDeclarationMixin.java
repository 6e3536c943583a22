/*
 * Gives the X variant of function declaration elements, created from a syntax node or a stub, the
 * platform's function node icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionXDeclarationMixin extends StubBasedNamedPsiElementBase<JavaScriptFunctionXDeclarationStub>
        implements JavaScriptFunctionXDeclaration {
    private static final long serialVersionUID = 349963544650890883L;

    public FunctionXDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    public FunctionXDeclarationMixin(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * The flags and the containing file are not consulted, so this variant cannot be told apart by
     * icon from ordinary function declarations or expressions.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Function;
    }
}
