/*
 * PSI node for a property key that can hold an identifier name, an expression or a computed
 * property name as children. It is stub-backed, so it can be built either from the parsed tree or
 * from an index stub, and the name getter reads through the stub when one is present. JavaScript
 * visitors are sent to visitKey.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.KeyMixin;
import com.huawei.ace.language.psi.stub.JavaScriptKeyStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptKeyElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptKeyImpl extends KeyMixin implements JavaScriptKey {

    /**
     * Tree-based constructor; the one below builds the key from an index stub and its element type
     * instead.
     */
    public JavaScriptKeyImpl(@NotNull ASTNode node) { super(node); }

    public JavaScriptKeyImpl(JavaScriptKeyStub stub, JavaScriptKeyElementType type) { super(stub, type); }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitKey(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-JavaScript visitors fall back to the inherited accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        // Returns the first direct computed-name child, or null for a key without one.
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    @Override
    @Nullable
    public JavaScriptExpression getExpression() { return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class); }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Stub-aware lookup, so the key's name can be read without loading the AST when a stub
        // backs the element.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }
}
