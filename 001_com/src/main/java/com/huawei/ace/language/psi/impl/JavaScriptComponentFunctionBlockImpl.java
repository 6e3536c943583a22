/*
 * PSI node for a component function block that is built from a text buffer rather than from an AST
 * node. It routes visitors to their dedicated callback and lists the call chains nested directly
 * under it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptComponentFunctionBlockCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptComponentFunctionBlockImpl extends JavaScriptComponentFunctionBlockCapabilityImpl implements JavaScriptComponentFunctionBlock {

    public JavaScriptComponentFunctionBlockImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComponentFunctionBlock(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor gets visitComponentFunctionBlock; any other visitor falls back to
        // the superclass's generic handling.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    @Override
    public List<JavaScriptCallChain> getCallChainList() {
        // Only direct children are collected, in source order, so a block with no call chains
        // yields an empty list and not null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptCallChain.class);
    }
}
