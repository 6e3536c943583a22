/*
 * Gives a struct member declaration typed access to its declarators, specifiers and attributes.
 * Its other behaviour comes from its base class. Getters scan direct children each call.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructDeclarationImpl extends CPPStructDeclarationMixin implements CPPStructDeclaration {

  public CPPStructDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<CPPStructDeclarator> getStructDeclaratorList() {
    // Returns all declarators of the member in source order; a declaration listing two members
    // gives two entries, and the result is empty, not null, when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStructDeclarator.class);
  }

  @Override
  @Nullable
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    // Returns the first declaration specifiers child or null; combine with the declarator list to
    // read each member's type.
    return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    // Only the first attribute specifier sequence child is returned.
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

}
