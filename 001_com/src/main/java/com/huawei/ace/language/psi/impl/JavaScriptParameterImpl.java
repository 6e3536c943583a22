/*
 * PSI element for one parameter, built either from a parse-tree node or from a stub with its
 * element type, and sharing behaviour through ParameterMixin. Most getters return optional direct
 * children: the accessibility modifier, decorators, assignment and type annotation. The identifier
 * name is required and is the only child looked up through the stub tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ParameterMixin;
import com.huawei.ace.language.psi.stub.JavaScriptParameterStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptParameterElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptParameterImpl extends ParameterMixin implements JavaScriptParameter {
  public JavaScriptParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub-backed constructor: the element can exist before its AST is loaded, so the getters that
   * walk AST children may force the file to be parsed.
   */
  public JavaScriptParameterImpl(final JavaScriptParameterStub stub, final JavaScriptParameterElementType nodeType) {
    super(stub, nodeType);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitParameter(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public JavaScriptAccessibilityModifier getAccessibilityModifier() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptAccessibilityModifier.class);
  }

  @Override
  @Nullable
  public JavaScriptAssignExpression getAssignExpression() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
  }

  @Override
  @Nullable
  public JavaScriptDecoratorList getDecoratorList() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptDecoratorList.class);
  }

  @Override
  @NotNull
  public JavaScriptIdentifierName getIdentifierName() {
    // getStubChildOfType reads stub children when a stub is present and falls back to AST children
    // otherwise, so the name can be had without parsing. notNullChild upholds the @NotNull
    // contract instead of passing on a null lookup.
    return notNullChild(
        PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class));
  }

  @Override
  @Nullable
  public JavaScriptTypeAnnotation getTypeAnnotation() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
  }
}
