/*
 * Gives a new-type-id node typed access to its type specifier and declarator children. Its other
 * behaviour comes from its base class. Every getter scans direct children only, keeping no state
 * between calls.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPNewTypeIdMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewTypeIdImpl extends CPPNewTypeIdMixin implements CPPNewTypeId {

  public CPPNewTypeIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPNewDeclarator getNewDeclarator() {
    // Null when no declarator child follows the type specifier.
    return PsiTreeUtil.getChildOfType(this, CPPNewDeclarator.class);
  }

  @Override
  @Nullable
  public CPPNamedType getNamedType() {
    // The named, struct, decltype and typename getters are separate lookups, each returning the
    // first child of its kind or null, so callers must try each one to find the type.
    return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
  }

  @Override
  @Nullable
  public CPPStructSpecifier getStructSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPStructSpecifier.class);
  }

  @Override
  @Nullable
  public CPPDecltypeSpecifier getDecltypeSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPBuiltinType> getBuiltinTypeList() {
    // Unlike the single getters, this collects every builtin type child in source order, so a type
    // built from several builtin parts gives several entries; it returns an empty list, not null,
    // when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
  }

  @Override
  @Nullable
  public CPPTypenameSpecifier getTypenameSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPTypenameSpecifier.class);
  }

}
