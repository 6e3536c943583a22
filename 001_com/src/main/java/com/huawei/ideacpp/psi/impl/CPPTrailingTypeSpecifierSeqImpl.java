/*
 * PSI element for a sequence of trailing type specifiers; each accessor collects the direct
 * children of one class, so a child of another kind never appears in that list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPTrailingTypeSpecifierSeq;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPTrailingTypeSpecifierSeqImpl extends ASTWrapperPsiElement implements CPPTrailingTypeSpecifierSeq {

  public CPPTrailingTypeSpecifierSeqImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPNamedType> getNamedTypeList() {
    // Returns direct children only, in their order in the tree; nested named types are not
    // included, and the list is empty rather than null when none exist.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamedType.class);
  }

  @Override
  @NotNull
  public List<CPPDecltypeSpecifier> getDecltypeSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDecltypeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPBuiltinType> getBuiltinTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
  }

}
