/*
 * Wraps an import-alias declaration node, a named element. It exposes its entity name, which may
 * be absent, and its identifier name, which is declared non-null. Visitors dispatch through the
 * accept overloads.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEntityName;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptImportAliasDeclarationImpl extends JavaScriptNamedElementImpl
        implements JavaScriptImportAliasDeclaration
{
  public JavaScriptImportAliasDeclarationImpl(@NotNull ASTNode node)
  {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitImportAliasDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    if ((visitor instanceof JavaScriptVisitor))
      accept((JavaScriptVisitor)visitor);
    else
      super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptEntityName getEntityName()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptEntityName.class);
  }

  @Override
  @NotNull
  public JavaScriptIdentifierName getIdentifierName()
  {
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));
  }
}
