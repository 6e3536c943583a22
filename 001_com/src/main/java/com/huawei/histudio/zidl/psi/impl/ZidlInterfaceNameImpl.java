package com.huawei.histudio.zidl.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a defined interface, the last segment of its qualified name.
 */
public class ZidlInterfaceNameImpl extends ASTWrapperPsiElement {
    public ZidlInterfaceNameImpl(@NotNull ASTNode node) {
        super(node);
    }
}
