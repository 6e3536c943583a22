/*
 * A node made of a required identifier name and an optional type, both read from its direct
 * children. JavaScriptVisitor instances reach it through visitTypePredict, and any other visitor
 * gets the inherited handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypePredictImpl extends JavaScriptPsiElementImpl implements JavaScriptTypePredict {
    public JavaScriptTypePredictImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypePredict(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    public JavaScriptIdentifierName getIdentifierName() {
        // The first IdentifierName child goes through notNullChild, so callers may treat the
        // result as present. getType below has no such check.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));
    }

    @Nullable
    public JavaScriptType getType() {
        // This returns null when the node has no type child, so callers must test for it before
        // use. If there are several type children, only the first is returned.
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }
}
