/*
 * PSI element wrapping one bracket argument, adding no accessors of its own.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

public interface CMakeBracketArgumentContainer extends PsiElement {}
