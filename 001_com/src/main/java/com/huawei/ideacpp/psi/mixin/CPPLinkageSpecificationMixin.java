/*
 * Gives a linkage specification element its one custom answer: it always reports itself as flat.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin implementation for linkage specifications.
 *
 */
public abstract class CPPLinkageSpecificationMixin extends ASTWrapperPsiElement implements CPPLinkageSpecification {

    public CPPLinkageSpecificationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns true for every linkage specification, without looking at its contents or form.
     */
    @Override
    public boolean isFlat() {
        return true;
    }
}
