package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript AsyncGeneratorExpressionMixin
 *
 */
public abstract class AsyncGeneratorExpressionMixin extends StubBasedNamedPsiElementBase<AsyncGeneratorExpressionStub> implements JavaScriptAsyncGeneratorExpression {

    /**
     * A fixed serial version UID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 1373287788929720099L;

    public AsyncGeneratorExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from an index stub instead of a parsed AST node.
     */
    public AsyncGeneratorExpressionMixin(@NotNull AsyncGeneratorExpressionStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    /**
     * Returns the best icon that will fit the element.
     *
     * @param flags flags indicating what kind of the icon is required.
     * @return returns non-null icon
     */
    @Override
    public Icon getIcon(int flags) {
        // Every flag value gets the same function icon.
        return AllIcons.Nodes.Function;
    }
}
