/*
 * PSI node for an object destructuring pattern. It dispatches JavaScriptVisitor instances to
 * visitObjectBindingPattern. Callers can fetch its property list and its rest property, each found
 * as the first matching direct child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingPropertyList;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptObjectBindingPattern;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectBindingPatternImpl extends JavaScriptPsiElementImpl implements JavaScriptObjectBindingPattern {
    public JavaScriptObjectBindingPatternImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectBindingPattern(this);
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
    public JavaScriptBindingPropertyList getBindingPropertyList() {
        // Null when the pattern has no property list child, so callers must check the result
        // before iterating over it.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingPropertyList.class);
    }

    @Override
    @Nullable
    public JavaScriptBindingRestProperty getBindingRestProperty() {
        // Null when no rest property child is present. The property list and the rest property are
        // looked up independently, so either, both or neither may be null.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBindingRestProperty.class);
    }
}
