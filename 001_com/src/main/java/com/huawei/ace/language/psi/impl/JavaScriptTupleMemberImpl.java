/*
 * PSI node for one element of a tuple type, holding an optional name and a required element type,
 * with JavaScript visitors routed to visitTupleMember.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTupleMember;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTupleMemberImpl extends JavaScriptPsiElementImpl implements JavaScriptTupleMember {
    public JavaScriptTupleMemberImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitTupleMember(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor)visitor);
        else
            super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Returns null for an unnamed member, e.g. the second entry in [x: string, number]; only a
        // direct identifier child counts.
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @NotNull
    public JavaScriptType getType() {
        // The first direct type child is the element type; the lookup yields null when there is
        // none, and notNullChild is applied before return to back the @NotNull declaration.
        JavaScriptType result = PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
        result = this.notNullChild(result);
        return result;
    }
}
