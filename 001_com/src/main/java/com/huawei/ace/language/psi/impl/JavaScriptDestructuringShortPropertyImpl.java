/*
 * Represents a shorthand destructuring entry made of a required identifier name and an optional
 * assign expression, reached through visitDestructuringShortProperty. The name is fetched through
 * notNullChild under a @NotNull contract, whereas the assign expression is a plain nullable
 * lookup. Only the assign expression therefore needs a null check by callers.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptDestructuringShortProperty;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDestructuringShortPropertyImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDestructuringShortProperty
{
  public JavaScriptDestructuringShortPropertyImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDestructuringShortProperty(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    // A visitor of the language's own type gets the typed callback, and any other visitor falls
    // back to the superclass accept.
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @Nullable
  public JavaScriptAssignExpression getAssignExpression()
  {
    // Null when the entry has no assign-expression child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
  }
  
  @Override
  @NotNull
  public JavaScriptIdentifierName getIdentifierName()
  {
    // Takes the first direct identifier-name child and routes it through notNullChild to match the
    // @NotNull return.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));
  }
}
