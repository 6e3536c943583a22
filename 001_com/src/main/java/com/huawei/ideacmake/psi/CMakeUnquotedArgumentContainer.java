/*
 * Marker interface: an element that implements it gains no members beyond PsiElement, only this
 * type.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

public interface CMakeUnquotedArgumentContainer extends PsiElement {}
