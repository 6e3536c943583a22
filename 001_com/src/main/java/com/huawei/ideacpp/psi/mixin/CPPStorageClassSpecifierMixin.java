/*
 * Reports which storage-class keyword a specifier node holds by searching its children for the
 * TYPEDEF, STATIC or MUTABLE token. Each query is independent and returns false when its token is
 * absent.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPStorageClassSpecifierMixin extends ASTWrapperPsiElement implements StorageClassSpecifierTokenTypes, CPPStorageClassSpecifier {

    public CPPStorageClassSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean isTypedef() {
        // Nothing is cached, so each call searches the node's children again.
        return findChildByType(CPPElementTypes.TYPEDEF) != null;
    }

    @Override
    public boolean isStatic() {
        return findChildByType(CPPElementTypes.STATIC) != null;
    }

    @Override
    public boolean isMutable() {
        return findChildByType(CPPElementTypes.MUTABLE) != null;
    }
}
