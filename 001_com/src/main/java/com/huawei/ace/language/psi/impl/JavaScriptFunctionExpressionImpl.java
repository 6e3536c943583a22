/*
 * Builds the PSI element for a function expression through FunctionExpressionMixin, either from a
 * parsed ASTNode or from a stub. accept routes language visitors to visitFunctionExpression and
 * leaves all others to the superclass. Here the name is optional and the body is required:
 * getIdentifierName may return null, while getBlockStatement goes through notNullChild. Every
 * other part is the first direct child of its PSI type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFunctionExpressionImpl
    extends FunctionExpressionMixin
    implements JavaScriptFunctionExpression {
  public JavaScriptFunctionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub-backed constructor; the stub-aware name lookup can be served from it, while the
   * getChildOfType lookups need the tree.
   */
  public JavaScriptFunctionExpressionImpl(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitFunctionExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Language visitors get visitFunctionExpression; any other visitor type gets the generic
    // superclass behaviour.
    if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  @Override
  public JavaScriptBlockStatement getBlockStatement() {
    // notNullChild backs the @NotNull contract, so callers never get a null body from this getter.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
  }

  @Override
  @Nullable
  public JavaScriptGenericTypeParameters getGenericTypeParameters() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
  }

  @Override
  @Nullable
  public JavaScriptIdentifierName getIdentifierName() {
    // Stub-aware lookup, so the name can be read without the tree; null for an expression that has
    // no name child.
    return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
  }

  @Override
  @Nullable
  public JavaScriptParameterList getParameterList() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
  }

  @Override
  @Nullable
  public JavaScriptTypeAnnotation getTypeAnnotation() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
  }

  @Override
  @Nullable
  public JavaScriptTypePredict getTypePredict() {
    // Null when no type predicate is written after the parameters.
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
  }
}
