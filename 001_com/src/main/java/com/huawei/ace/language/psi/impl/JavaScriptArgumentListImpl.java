/*
 * PSI element for an argument list node that exposes its expressions, external parameter names and
 * parameter lists as three separate lists. Each list is rebuilt on every call by filtering the
 * direct children by type. Children of different kinds that are interleaved in the source are
 * split apart, so the relative order between the three lists is lost and has to be recovered from
 * the tree if needed.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExternalParameterName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptArgumentListImpl extends JavaScriptPsiElementImpl implements JavaScriptArgumentList {
    public JavaScriptArgumentListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArgumentList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns direct expression children in source order, or an empty list when there are none;
     * expressions nested inside those children are not included.
     */
    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    /**
     * Holds only the external parameter name children, so its indexes need not line up with
     * getExpressionList when some arguments lack a name.
     */
    @Override
    @NotNull
    public List<JavaScriptExternalParameterName> getExternalParameterNameList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExternalParameterName.class);
    }

    /**
     * Direct JavaScriptParameterList children in tree order, empty when absent; the name repeats
     * "List" because each element is itself a list node.
     */
    @Override
    @NotNull
    public List<JavaScriptParameterList> getParameterListList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptParameterList.class);
    }
}
