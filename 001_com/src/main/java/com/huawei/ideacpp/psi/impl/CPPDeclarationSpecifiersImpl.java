/*
 * Wraps the specifier sequence of a declaration and exposes each kind of specifier as a typed
 * child. Type qualifiers, storage classes, function specifiers, built-in type words and attribute
 * sequences come back as lists of every matching direct child in source order, or as an empty
 * list. The other kinds return the first matching direct child, or null. Nothing is cached, so
 * every call walks the children again.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPMemorySpaceQualifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPDeclarationSpecifiersMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDeclarationSpecifiersImpl extends CPPDeclarationSpecifiersMixin implements CPPDeclarationSpecifiers {

  public CPPDeclarationSpecifiersImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Single-value getters see only the first match. If two typename specifiers were direct
   * children, the second could not be reached through this method.
   */
  @Override
  @Nullable
  public CPPTypenameSpecifier getTypenameSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPTypenameSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPTypeQualifier> getTypeQualifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
  }

  @Override
  @Nullable
  public CPPStructSpecifier getStructSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPStructSpecifier.class);
  }

  @Override
  @NotNull
  public List<CPPStorageClassSpecifier> getStorageClassSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStorageClassSpecifier.class);
  }

  /**
   * The named-type, struct, enum, elaborated, typename and decltype forms are each looked up
   * separately. Several of these getters may return null at once when none of those forms is
   * written.
   */
  @Override
  @Nullable
  public CPPNamedType getNamedType() {
    return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
  }

  @Override
  @Nullable
  public CPPMemorySpaceQualifier getMemorySpaceQualifier() {
    return PsiTreeUtil.getChildOfType(this, CPPMemorySpaceQualifier.class);
  }

  @Override
  @NotNull
  public List<CPPFunctionSpecifier> getFunctionSpecifierList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPFunctionSpecifier.class);
  }

  @Override
  @Nullable
  public CPPEnumSpecifier getEnumSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPEnumSpecifier.class);
  }

  @Override
  @Nullable
  public CPPElaboratedTypeSpecifier getElaboratedTypeSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPElaboratedTypeSpecifier.class);
  }

  @Override
  @Nullable
  public CPPDecltypeSpecifier getDecltypeSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
  }

  /**
   * Each built-in type word is its own child, so three CPPBuiltinType children yield a list of
   * three, in source order.
   */
  @Override
  @NotNull
  public List<CPPBuiltinType> getBuiltinTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
  }

  @Override
  @NotNull
  public List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifierSeq.class);
  }

}
