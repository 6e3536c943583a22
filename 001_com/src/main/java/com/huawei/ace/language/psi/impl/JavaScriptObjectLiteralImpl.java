/*
 * PSI node for an object literal that builds on JavaScriptObjectLiteralCapabilityImpl. It routes
 * JavaScriptVisitor instances to visitObjectLiteral and lists the property definitions it holds
 * directly.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptObjectLiteralCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectLiteralImpl extends JavaScriptObjectLiteralCapabilityImpl implements JavaScriptObjectLiteral {
    /**
     * Built from a character buffer rather than an ASTNode. The buffer, which may be null, is
     * handed straight to the superclass.
     */
    public JavaScriptObjectLiteralImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectLiteral(this);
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
    @NotNull
    public List<JavaScriptPropertyDefinition> getPropertyDefinitionList() {
        // Property definitions come back in source order and include direct children only. A
        // literal with no such children gives an empty list rather than null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptPropertyDefinition.class);
    }
}
