/*
 * PSI node for a parameter list. It dispatches to visitParameterList and exposes its direct
 * children as two separate lists, one of destructuring parameters and one of plain parameters.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParameterListImpl extends JavaScriptPsiElementImpl implements JavaScriptParameterList {
  public JavaScriptParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitParameterList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<JavaScriptDestructuringParameter> getDestructuringParameterList() {
    // Each call walks the children again and returns a new list in source order, which is empty
    // when nothing matches. Only direct children count, so parameters nested deeper in the tree
    // are left out.
    return PsiTreeUtil
        .getChildrenOfTypeAsList(this, JavaScriptDestructuringParameter.class);
  }

  @Override
  @NotNull
  public List<JavaScriptParameter> getParameterList() {
    return PsiTreeUtil
        .getChildrenOfTypeAsList(this, JavaScriptParameter.class);
  }
}
