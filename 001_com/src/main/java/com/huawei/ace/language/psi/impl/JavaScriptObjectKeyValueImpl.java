/*
 * PSI node for one key/value entry of an object. JavaScriptVisitor instances are sent to
 * visitObjectKeyValue. Three getters search the node's direct children on every call: the key,
 * which is declared non-null, and a component function block and an expression, which may each be
 * null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectKeyValueImpl extends JavaScriptPsiElementImpl implements JavaScriptObjectKeyValue {
    public JavaScriptObjectKeyValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectKeyValue(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptComponentFunctionBlock getComponentFunctionBlock() {
        // Nullable. Nothing here ties its presence to getExpression, so callers should check the
        // two values separately.
        return PsiTreeUtil.getChildOfType(this, JavaScriptComponentFunctionBlock.class);
    }

    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Override
    @NotNull
    public JavaScriptKey getKey() {
        // The first JavaScriptKey child goes through notNullChild to back the @NotNull contract on
        // the key.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptKey.class));
    }
}
