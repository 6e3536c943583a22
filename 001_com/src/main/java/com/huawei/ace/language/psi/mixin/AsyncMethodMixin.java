/*
 * PSI element for an async method, built either from a parsed AST node or from a stub. It always
 * shows the method icon and exposes the first direct numeric or string literal child, returning
 * null when there is none.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript AsyncMethodMixin
 *
 */
public abstract class AsyncMethodMixin extends StubBasedNamedPsiElementBase<JavaScriptAsyncMethodStub> implements JavaScriptAsyncMethod {

    private static final long serialVersionUID = 2005017496950179032L;

    public AsyncMethodMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor, so the element can be rebuilt from the stub index without parsing
     * the file.
     */
    public AsyncMethodMixin(@NotNull JavaScriptAsyncMethodStub stub, @NotNull IStubElementType<?, ?> nodeType) {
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
        // The icon is the same for every flags value.
        return AllIcons.Nodes.Method;
    }


    @Nullable
    @Override
    public JavaScriptNumericLiteral getNumericLiteral() {
        // getChildOfType checks only direct children and returns the first match or null, so a
        // literal nested deeper, such as one inside the body, is not found.
        return PsiTreeUtil.getChildOfType(this, JavaScriptNumericLiteral.class);
    }

    @Nullable
    @Override
    public JavaScriptStringLiteral getStringLiteral() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class);
    }

}
