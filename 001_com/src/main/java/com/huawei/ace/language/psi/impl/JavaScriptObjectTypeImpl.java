/*
 * PSI node for an object type, built on JavaScriptObjectTypeCapabilityImpl. It forwards
 * JavaScriptVisitor instances to visitObjectType, passes other visitors to the superclass, and
 * exposes its member list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptObjectTypeCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectTypeImpl extends JavaScriptObjectTypeCapabilityImpl implements JavaScriptObjectType {
    /**
     * Takes a nullable character buffer instead of an ASTNode and passes it unchanged to the
     * superclass.
     */
    public JavaScriptObjectTypeImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectType(this);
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
    public JavaScriptTypeMemberList getTypeMemberList() {
        // Null when no JavaScriptTypeMemberList is a direct child, so callers must handle that
        // case before reading members.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeMemberList.class);
    }
}
