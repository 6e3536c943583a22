/*
 * PSI element for a type id, such as the target type of a cast, built from type specifiers and an
 * optional abstract declarator. The single declarator accessor returns the first matching direct
 * child or null, while each list accessor gathers all direct children of one class. The lists are
 * kept apart, so a caller needing the whole specifier sequence must combine them itself. Other
 * behaviour comes from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPTypeIdMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeIdImpl extends CPPTypeIdMixin implements CPPTypeId {

  public CPPTypeIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAbstractDeclarator getAbstractDeclarator() {
    // At most one abstract declarator is reported; if the tree held several, only the first direct
    // child would be returned.
    return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
  }

  @Override
  @NotNull
  public List<CPPBuiltinType> getBuiltinTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
  }

  @Override
  @NotNull
  public List<CPPDecltypeSpecifier> getDecltypeSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDecltypeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPNamedType> getNamedTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamedType.class);
  }

  @Override
  @NotNull
  public List<CPPStructSpecifier> getStructSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStructSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPTypenameSpecifier> getTypenameSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypenameSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPTypeQualifier> getTypeQualifierList() {
    // Type qualifiers are collected as direct children of the type id, separately from the
    // specifier lists above, and the list is empty when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
  }

}
