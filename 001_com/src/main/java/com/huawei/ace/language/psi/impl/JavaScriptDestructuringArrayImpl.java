/*
 * Represents an array destructuring pattern and exposes its elements and its elisions as two
 * separate lists of direct children. Each getter scans the children again on every call. Because
 * the two kinds sit in separate lists, how elements and elisions interleave must be read from the
 * tree itself.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayElement;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDestructuringArrayImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDestructuringArray
{
  public JavaScriptDestructuringArrayImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDestructuringArray(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    // JavaScriptVisitor instances get the typed visitDestructuringArray callback, and every other
    // visitor goes to the superclass accept.
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @NotNull
  public List<JavaScriptArrayElement> getArrayElementList()
  {
    // Collects only direct JavaScriptArrayElement children, in tree order, and gives an empty list
    // rather than null when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptArrayElement.class);
  }
  
  @Override
  @NotNull
  public List<JavaScriptElision> getElisionList()
  {
    // Elisions come from their own child type, which keeps them apart from the element list above.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptElision.class);
  }
}
