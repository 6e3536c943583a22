/*
 * Wraps an AST node as a type element that may hold a class-or-interface type or a primitive type,
 * each reached through its own nullable getter. Data-binding visitors go to visitType.
 */
package com.huawei.deveco.res.databind.lang.psi.impl;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.huawei.deveco.res.databind.lang.psi.PsiDbClassOrInterfaceType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbPrimitiveType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDbTypeImpl extends DataBindPsiElement implements PsiDbType {
    private static final long serialVersionUID = 7478169470429866796L;
    
    public PsiDbTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull PsiDbVisitor visitor) {
        visitor.visitType(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Data-binding visitors get visitType; all others use the base element's accept.
        if (visitor instanceof PsiDbVisitor) {
            accept((PsiDbVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Nullable
    @Override
    public PsiDbClassOrInterfaceType getClassOrInterfaceType() {
        // Returns null when there is no class-or-interface child; pair this with getPrimitiveType
        // to tell which form is present.
        return findChildByClass(PsiDbClassOrInterfaceType.class);
    }
    
    @Nullable
    @Override
    public PsiDbPrimitiveType getPrimitiveType() {
        // Returns the first primitive-type child or null, so callers should check both getters
        // rather than assume one is set.
        return findChildByClass(PsiDbPrimitiveType.class);
    }
}
