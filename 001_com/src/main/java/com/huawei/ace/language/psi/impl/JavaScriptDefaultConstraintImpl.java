/*
 * Wraps a default-constraint syntax node as a PSI element that gives visitors a typed callback and
 * gives callers the type node beneath it. The generic accept sends only JavaScriptVisitor
 * instances to visitDefaultConstraint.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDefaultConstraint;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDefaultConstraintImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDefaultConstraint
{
  public JavaScriptDefaultConstraintImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDefaultConstraint(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    // Any other visitor falls back to the superclass accept, so generic PSI visitors still reach
    // this element.
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @NotNull
  public JavaScriptType getType()
  {
    // Searches only direct children and takes the first JavaScriptType found, passing the lookup
    // through notNullChild in line with the @NotNull declaration.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
  }
}
