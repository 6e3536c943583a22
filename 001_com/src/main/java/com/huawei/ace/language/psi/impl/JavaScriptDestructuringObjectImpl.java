/*
 * Represents an object destructuring pattern and splits its entries into full properties and
 * shorthand properties, each gathered from direct children into its own list. Because the two
 * kinds are kept apart, neither list alone shows the order of mixed entries. Visitors reach the
 * element through visitDestructuringObject.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptDestructuringProperty;
import com.huawei.ace.language.psi.JavaScriptDestructuringShortProperty;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDestructuringObjectImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDestructuringObject
{
  public JavaScriptDestructuringObjectImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDestructuringObject(this);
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
  public List<JavaScriptDestructuringProperty> getDestructuringPropertyList()
  {
    // Collects only direct JavaScriptDestructuringProperty children, in tree order; a pattern
    // without them yields an empty list, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDestructuringProperty.class);
  }
  
  @Override
  @NotNull
  public List<JavaScriptDestructuringShortProperty> getDestructuringShortPropertyList()
  {
    // Shorthand entries are read from their own child type, separately from the full properties
    // above; a pattern with none yields an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDestructuringShortProperty.class);
  }
}
