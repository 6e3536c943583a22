/*
 * Implements CPPAttributeSpecifier as a plain ASTWrapperPsiElement. It adds one accessor that
 * lists the attributes found among the node's direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeSpecifierImpl extends ASTWrapperPsiElement implements CPPAttributeSpecifier {

  public CPPAttributeSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPAttribute> getAttributeList() {
    // Builds a new list of the direct CPPAttribute children in document order on each call. The
    // list is empty, not null, when the specifier holds none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttribute.class);
  }

}
