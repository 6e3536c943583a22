/*
 * Tree element for a pointer abstract pack declarator, holding a pointer operator followed by
 * either a non-pointer abstract pack declarator or another pointer abstract pack declarator. The
 * accessors read direct children only, returning the first match or null, so nested pointer levels
 * are reached one at a time by calling again on the returned child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNonPointerAbstractPackDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractPackDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerAbstractPackDeclaratorImpl
    extends ASTWrapperPsiElement
    implements CPPPointerAbstractPackDeclarator {

  public CPPPointerAbstractPackDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPNonPointerAbstractPackDeclarator getNonPointerAbstractPackDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPNonPointerAbstractPackDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerAbstractPackDeclarator getPointerAbstractPackDeclarator() {
    // Searches direct children only, so the element never finds itself; null means no further
    // pointer level sits below this one.
    return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractPackDeclarator.class);
  }

  @Override
  @NotNull
  public CPPPointerOperator getPointerOperator() {
    // notNullChild guards the @NotNull contract when a parsed tree lacks the pointer operator
    // child.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class));
  }

}
