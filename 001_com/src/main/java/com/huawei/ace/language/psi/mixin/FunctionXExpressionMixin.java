/*
 * Gives the X variant of function expression elements, built from a syntax node or a stub, the
 * platform's function node icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionXExpressionMixin extends  StubBasedNamedPsiElementBase<JavaScriptFunctionXExpressionStub>
        implements JavaScriptFunctionXExpression {
    private static final long serialVersionUID = 3899102386960302843L;

    public FunctionXExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    public FunctionXExpressionMixin(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * The same function icon is returned for every flag value, matching the other function
     * elements, so views tell these expressions apart only by their text.
     */
    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Nodes.Function;
    }
}
