/*
 * Wraps an import-declaration node and exposes its from clause, imported binding, named imports
 * and string literal. Each is looked up among direct children and each is nullable, so callers
 * must handle whichever parts a given import lacks. Visitors dispatch through the accept
 * overloads.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptImportDeclarationImpl extends JavaScriptPsiElementImpl implements JavaScriptImportDeclaration
{
  public JavaScriptImportDeclarationImpl(@NotNull ASTNode node)
  {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitImportDeclaration(this);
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
  public JavaScriptFromClause getFromClause()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptFromClause.class);
  }

  /**
   * Returns only the first direct binding child. The getters are independent, so when both a
   * binding and named imports are present, each getter still returns its own child.
   */
  @Override
  @Nullable
  public JavaScriptImportedBinding getImportedBinding()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptImportedBinding.class);
  }

  @Override
  @Nullable
  public JavaScriptNamedImports getNamedImports()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptNamedImports.class);
  }

  /**
   * A string literal that sits inside the from clause, rather than directly under this node, is
   * not returned here, because only direct children are scanned.
   */
  @Override
  @Nullable
  public JavaScriptStringLiteral getStringLiteral()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptStringLiteral.class);
  }
}
