/*
 * Represents a destructuring property that pairs an optional key with a required expression, and
 * dispatches visitors to visitDestructuringProperty. The expression getter is declared @NotNull
 * and goes through notNullChild, while the key getter can return null. Callers therefore handle a
 * missing key but not a missing expression.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDestructuringProperty;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDestructuringPropertyImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDestructuringProperty
{
  public JavaScriptDestructuringPropertyImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDestructuringProperty(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @NotNull
  public JavaScriptExpression getExpression()
  {
    // Takes the first direct expression child, and later expression children are ignored.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
  }
  
  @Override
  @Nullable
  public JavaScriptKey getKey()
  {
    // Returns null when the property has no key child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptKey.class);
  }
}
