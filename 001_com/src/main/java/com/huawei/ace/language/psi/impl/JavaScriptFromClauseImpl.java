/*
 * PSI element for a from clause, exposing an optional import specifier found among its direct
 * children. A JavaScriptVisitor is dispatched to visitFromClause, and other visitors go to the
 * inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Implementation for {@link JavaScriptFromClause}
 *
 */
public class JavaScriptFromClauseImpl extends JavaScriptPsiElementImpl implements JavaScriptFromClause {

    /**
     * This element is created over a parsed AST node only; the class has no stub-based
     * constructor.
     */
    public JavaScriptFromClauseImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFromClause(this);
    }

    /**
     * Only a JavaScriptVisitor reaches visitFromClause; any other PsiElementVisitor gets the
     * superclass behaviour.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public JavaScriptImportSpecifier getImportSpecifier() {
        // Returns the first direct JavaScriptImportSpecifier child, or null if the clause has
        // none. A specifier nested deeper is not searched for, and a second direct specifier would
        // be ignored.
        return PsiTreeUtil.getChildOfType(this, JavaScriptImportSpecifier.class);
    }
}
