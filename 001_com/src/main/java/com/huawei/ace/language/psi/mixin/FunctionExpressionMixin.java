/*
 * Gives function expression elements, built from a syntax node or a stub, the platform's function
 * node icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionExpressionMixin extends StubBasedNamedPsiElementBase<JavaScriptFunctionExpressionStub> implements JavaScriptFunctionExpression {
    private static final long serialVersionUID = -8456974280562466333L;

    public FunctionExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    public FunctionExpressionMixin(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Flags are ignored, so a function expression looks the same as a function declaration in
     * every view that shows icons.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Function;
    }
}
