/*
 * Implements a template argument whose type is taken from its first child, choosing how to get it
 * from that child's kind.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTemplateArgumentMixin extends ASTWrapperPsiElement implements CPPTemplateArgument {
    public CPPTemplateArgumentMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        final PsiElement firstChild = getChildren()[0];
        if (firstChild instanceof CPPNamedElement) {
            return TypeProvider.resolveTypeUsingReference((firstChild).getReference());
        }
        else if (firstChild instanceof TypeProvider) {
            return ((TypeProvider) firstChild).asType();
        }
        else if (firstChild instanceof CPPPsiElement) {
            return ((CPPPsiElement) firstChild).getType();
        }
        return null;
    }
}
