/*
 * Reports which access keyword an access-specifier node holds by testing for a direct child token
 * of type PUBLIC, PROTECTED or PRIVATE.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPAccessSpecifierMixin extends ASTWrapperPsiElement implements CPPAccessSpecifier {

  public CPPAccessSpecifierMixin(@NotNull ASTNode node) { super(node); }

  /**
   * Each of the three checks runs on its own, so none of them is true when the node holds none of
   * those tokens.
   */
  @Override
  public boolean isPublic() {
    return findChildByType(CPPElementTypes.PUBLIC) != null;
  }

  @Override
  public boolean isProtected() {
    return findChildByType(CPPElementTypes.PROTECTED) != null;
  }

  @Override
  public boolean isPrivate() {
    return findChildByType(CPPElementTypes.PRIVATE) != null;
  }

}
