/*
 * PSI element for a brace inside a CMake string, without accessors.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

public interface CMakeBrace extends PsiElement {}
