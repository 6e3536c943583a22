package com.huawei.histudio.zidl.psi.impl;

import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "interface a.b.IName { methods }": the definition of an interface with its methods.
 */
public class ZidlInterfaceDefinitionImpl extends ASTWrapperPsiElement {
    public ZidlInterfaceDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * @return the interface's own name, without its package
     */
    @Nullable
    public PsiElement getInterfaceName() {
        return findChildByType(ZidlTypes.INTERFACE_NAME);
    }
}
