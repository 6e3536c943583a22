/*
 * Gives a parsed base-specifier node typed access to its direct children: an optional access
 * specifier, an optional attribute sequence and a required class-or-decltype part. Each getter
 * looks only one level down, so deeper descendants are never returned.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.mixin.CPPBaseSpecifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBaseSpecifierImpl extends CPPBaseSpecifierMixin implements CPPBaseSpecifier {

  public CPPBaseSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAccessSpecifier getAccessSpecifier() {
    // Takes the first direct child of this type, or null when the node has none.
    return PsiTreeUtil.getChildOfType(this, CPPAccessSpecifier.class);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public CPPClassOrDecltype getClassOrDecltype() {
    // Unlike the two optional getters, this one passes the lookup through notNullChild, because
    // the result is declared @NotNull and a plain null would break that contract.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPClassOrDecltype.class));
  }

}
