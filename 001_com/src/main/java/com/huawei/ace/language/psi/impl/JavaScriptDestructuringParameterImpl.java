/*
 * Represents a parameter written as a destructuring pattern, with an optional accessibility
 * modifier, type annotation and assign expression. Each getter is a nullable lookup of the first
 * direct child of one type, so callers check every result for null. The array and object pattern
 * getters are independent lookups, and the code here does not require either of them to return
 * non-null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDestructuringParameterImpl
  extends JavaScriptPsiElementImpl
  implements JavaScriptDestructuringParameter
{
  public JavaScriptDestructuringParameterImpl(@NotNull ASTNode node)
  {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor)
  {
    visitor.visitDestructuringParameter(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor)
  {
    // Only a JavaScriptVisitor gets visitDestructuringParameter, and any other visitor is handed
    // to the superclass accept.
    if ((visitor instanceof JavaScriptVisitor)) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    }
  }
  
  @Override
  @Nullable
  public JavaScriptAccessibilityModifier getAccessibilityModifier()
  {
    // Null when the parameter has no accessibility modifier child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptAccessibilityModifier.class);
  }
  
  @Override
  @Nullable
  public JavaScriptAssignExpression getAssignExpression()
  {
    // Returns the first direct assign-expression child or null, without inspecting what that child
    // contains.
    return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
  }
  
  @Override
  @Nullable
  public JavaScriptDestructuringArray getDestructuringArray()
  {
    // Array and object patterns are looked up separately, so a caller that needs the pattern
    // checks both this getter and getDestructuringObject.
    return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringArray.class);
  }
  
  @Override
  @Nullable
  public JavaScriptDestructuringObject getDestructuringObject()
  {
    return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringObject.class);
  }
  
  @Override
  @Nullable
  public JavaScriptTypeAnnotation getTypeAnnotation()
  {
    // Null when no type annotation child is present.
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
  }
}
