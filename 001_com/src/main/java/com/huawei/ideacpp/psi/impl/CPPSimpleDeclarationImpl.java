/*
 * Wraps a parsed simple-declaration node from the syntax tree and exposes its parts as typed
 * accessors. Each accessor looks only at direct children and returns the first one of the
 * requested class, so the tree shape built by the parser decides what is found. The declaration
 * specifiers are the one part treated as required; the attribute sequence, prefix, init-declarator
 * list and target specifier may each be null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleDeclarationImpl extends CPPSimpleDeclarationMixin implements CPPSimpleDeclaration {

  public CPPSimpleDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @Nullable
  public CPPDeclarationPrefix getDeclarationPrefix() {
    return PsiTreeUtil.getChildOfType(this, CPPDeclarationPrefix.class);
  }

  @Override
  @NotNull
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    // Unlike the other getters, a missing specifiers child is passed to notNullChild instead of
    // being returned as null, so callers may rely on getting a value.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class));
  }

  @Override
  @Nullable
  public CPPInitDeclaratorList getInitDeclaratorList() {
    return PsiTreeUtil.getChildOfType(this, CPPInitDeclaratorList.class);
  }

  @Override
  @Nullable
  public CPPTargetSpecifier getTargetSpecifier() {
    return PsiTreeUtil.getChildOfType(this, CPPTargetSpecifier.class);
  }

}
