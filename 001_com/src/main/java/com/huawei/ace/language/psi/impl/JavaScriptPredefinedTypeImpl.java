/*
 * Models a predefined-type node as a PSI element built on JavaScriptTypeImpl that dispatches to
 * visitPredefinedType and offers two separate child lookups. Both getters scan only direct
 * children and return the first match, so a node may yield an expression, a numeric constant, both
 * or neither.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptNumericConstant;
import com.huawei.ace.language.psi.JavaScriptPredefinedType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPredefinedTypeImpl extends JavaScriptTypeImpl implements JavaScriptPredefinedType {

    public JavaScriptPredefinedTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPredefinedType(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) 
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }
    
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        // Returns null when no direct child is a JavaScriptExpression.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
    
    @Override
    @Nullable
    public JavaScriptNumericConstant getNumericConstant() {
        // Scans the same direct children as getExpression, but for JavaScriptNumericConstant. The
        // two results are computed separately on each call and nothing is cached.
        return PsiTreeUtil.getChildOfType(this, JavaScriptNumericConstant.class);
    }

}
