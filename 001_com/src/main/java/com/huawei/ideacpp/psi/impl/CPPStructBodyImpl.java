/*
 * Gives a struct body node typed access to the access specifiers written directly inside it.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CPPStructBodyImpl extends ASTWrapperPsiElement implements CPPStructBody {

  public CPPStructBodyImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPStructAccessSpecifier> getStructAccessSpecifierList() {
    // Returns every CPPStructAccessSpecifier direct child in source order, or an empty list;
    // specifiers nested in deeper children are not included.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStructAccessSpecifier.class);
  }

}
