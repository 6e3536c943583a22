/*
 * Identifier-name PSI node whose behaviour lives in IdentifierNameMixin. This class adds only
 * construction, from an AST node or from a JavaScriptIdentifierNameStub with its element type, and
 * visitor dispatch. The stub constructor pairs with the stub-aware name lookup in
 * JavaScriptFunctionXExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.IdentifierNameMixin;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptIdentifierNameElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptIdentifierNameImpl extends IdentifierNameMixin implements JavaScriptIdentifierName {
  public JavaScriptIdentifierNameImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public JavaScriptIdentifierNameImpl(final JavaScriptIdentifierNameStub stub,
      final JavaScriptIdentifierNameElementType nodeType) {
    super(stub, nodeType);
  }

  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitIdentifierName(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // A JavaScriptVisitor receives visitIdentifierName, and any other visitor goes through the
    // mixin's accept.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }
}
