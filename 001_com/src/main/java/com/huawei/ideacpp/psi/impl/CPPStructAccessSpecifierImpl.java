/*
 * Wraps an access-specifier clause inside a struct and exposes the inner access specifier, which
 * is treated as a required child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPStructAccessSpecifierImpl extends ASTWrapperPsiElement implements CPPStructAccessSpecifier {

  public CPPStructAccessSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPAccessSpecifier getAccessSpecifier() {
    // A missing child is passed to notNullChild rather than returned, so callers never receive
    // null here.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPAccessSpecifier.class));
  }

}
