/*
 * Typed view of an enum body node that dispatches visitors and hands out its member list, which,
 * unlike the other lookups here, is declared never null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEnumBody;
import com.huawei.ace.language.psi.JavaScriptEnumMemberList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptEnumBodyImpl extends JavaScriptPsiElementImpl implements JavaScriptEnumBody {
    public JavaScriptEnumBodyImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEnumBody(this);
    }

    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public JavaScriptEnumMemberList getEnumMemberList() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptEnumMemberList.class));
    }
}
