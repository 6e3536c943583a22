package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * One attribute, [[name(contents)]] or __attribute__((name(contents))).
 */
public interface Attribute extends CPPPsiElement {
    /**
     * @return the attribute's name without its namespace, or null
     */
    @Nullable
    String getSimpleAttributeName();

    /**
     * @return the text between the argument parentheses, or null when there are none
     */
    @Nullable
    String getContents();
}
