/*
 * Presents a declarator list through its first element: the presentation of a leading init
 * declarator is reused, otherwise the inherited default applies.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CPPInitDeclaratorListMixin extends ASTWrapperPsiElement {
  public CPPInitDeclaratorListMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public ItemPresentation getPresentation() {
    PsiElement child = getFirstChild();
    if (child instanceof CPPInitDeclarator) {
      return ((CPPInitDeclarator) child).getPresentation();
    }
    // Any other first child, including a null one, uses the inherited presentation.
    return super.getPresentation();
  }
}
