/*
 * PSI node for an init-declarator that can be built from a parsed AST node or from a stub together
 * with its element type. Its accessors look up the declarator forms and the possible initializer
 * shapes (expression, initializer list, braced list) among direct children. Each accessor returns
 * null when its form is absent.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPMacroArgument;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPInitDeclaratorMixin;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPInitDeclaratorImpl extends CPPInitDeclaratorMixin implements CPPInitDeclarator {

  public CPPInitDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub path. The child accessors below still walk the PSI children, so calling them on an
   * element built this way may make the platform load the tree.
   */
  public CPPInitDeclaratorImpl(CPPInitDeclaratorStub stub, CPPInitDeclaratorElementType nodeType) {
    super(stub, nodeType);
  }

  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

  /**
   * Macro arguments are returned in source order, so index 0 is the leftmost one; the list is
   * empty, not null, when there are none.
   */
  @Override
  @NotNull
  public List<CPPMacroArgument> getMacroArgumentList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMacroArgument.class);
  }

  @Override
  @Nullable
  public CPPInitializerList getInitializerList() {
    return PsiTreeUtil.getChildOfType(this, CPPInitializerList.class);
  }

  /**
   * This checks only one initializer shape; when it returns null, getInitializerList and
   * getBracedInitList are the other places to look.
   */
  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPDirectDeclarator getDirectDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

}
