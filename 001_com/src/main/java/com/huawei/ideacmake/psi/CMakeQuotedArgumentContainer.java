/*
 * PSI element wrapping one quoted argument, adding no accessors of its own.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

public interface CMakeQuotedArgumentContainer extends PsiElement {}
