/*
 * Gives the PSI node for a function expression typed access to its children and visitor dispatch.
 * It can be built from a parsed AST node or from a stub plus its element type, and both forms are
 * passed on to FunctionXExpressionMixin. Each getter returns the first direct child of the wanted
 * PSI class. Only the identifier name goes through the stub-aware lookup, so it can be read from
 * stub children when a stub backs the node.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionXExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFunctionXExpressionImpl extends FunctionXExpressionMixin implements JavaScriptFunctionXExpression {
  public JavaScriptFunctionXExpressionImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public JavaScriptFunctionXExpressionImpl(@NotNull final JavaScriptFunctionXExpressionStub stub,
      @NotNull final IStubElementType<?, ?> type) {
    super(stub, type);
  }

  /**
   * This is the typed half of double dispatch: it calls the visitor's hook for function
   * expressions.
   */
  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitFunctionXExpression(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Only JavaScriptVisitor instances reach the specific hook; any other PsiElementVisitor falls
    // back to the superclass accept.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public JavaScriptBlockStatement getBlockStatement() {
    // The interface promises a body, so the lookup result is passed through notNullChild to back
    // the @NotNull return instead of being handed back as nullable.
    return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
  }

  @Override
  @Nullable
  public JavaScriptGenericTypeParameters getGenericTypeParameters() {
    // Only a direct child is found, not generic parameters nested deeper in the tree; the result
    // is null when the expression declares none.
    return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
  }

  @Override
  @Nullable
  public JavaScriptIdentifierName getIdentifierName() {
    // Unlike the other getters, this uses getStubChildOfType, which walks stub children when a
    // stub is present; it gives null when there is no name child.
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
    return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
  }
}
