/*
 * Wraps a single enumerator, exposing its name identifier and optional value expression. It can be
 * created from an AST node or from a CPPEnumeratorStub.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.mixin.CPPEnumeratorMixin;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPEnumeratorImpl extends CPPEnumeratorMixin implements CPPEnumerator {

  public CPPEnumeratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  public CPPEnumeratorImpl(CPPEnumeratorStub stub, CPPEnumeratorElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

  /**
   * Returns null when the enumerator has no expression child, as for an entry written without an
   * explicit value.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
