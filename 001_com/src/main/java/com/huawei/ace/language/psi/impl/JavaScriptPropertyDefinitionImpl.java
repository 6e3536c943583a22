/*
 * Represents a property-definition node as a PSI element that dispatches to
 * visitPropertyDefinition. It exposes four alternative children: identifier name, method
 * definition, object key-value pair and spread expression. Each getter separately returns the
 * first direct child of its type or null. Nothing here enforces that exactly one is present, so
 * callers tell the forms apart by null checks.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPropertyDefinitionImpl extends JavaScriptPsiElementImpl implements JavaScriptPropertyDefinition {

    public JavaScriptPropertyDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPropertyDefinition(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-JavaScript visitors go to the superclass accept instead of visitPropertyDefinition.
        if (visitor instanceof JavaScriptVisitor)
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }
    
    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Returns null when the identifier sits only deeper in the tree, for example inside the
        // key-value child, because getChildOfType checks just one level.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }
    
    @Override
    @Nullable
    public JavaScriptMethodDefinition getMethodDefinition() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptMethodDefinition.class);
    }
    
    @Override
    @Nullable
    public JavaScriptObjectKeyValue getObjectKeyValue() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptObjectKeyValue.class);
    }
    
    @Override
    @Nullable
    public JavaScriptSpreadExpression getSpreadExpression() {
        // If several spread expressions are direct children, only the first in source order is
        // returned.
        return PsiTreeUtil.getChildOfType(this, JavaScriptSpreadExpression.class);
    }

}
