/*
 * Supplies the PSI base for a member initializer, adding no behaviour beyond wrapping its AST
 * node.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin implementation for the member initializer.
 *
 */
public abstract class CPPMemInitializerMixin extends ASTWrapperPsiElement implements CPPMemInitializer {

    public CPPMemInitializerMixin(@NotNull ASTNode node) {
        super(node);
    }
}
