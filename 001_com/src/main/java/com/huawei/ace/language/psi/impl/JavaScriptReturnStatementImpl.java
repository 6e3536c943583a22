/*
 * Gives a return statement its tree-node behaviour: visitors are sent to the return-statement
 * callback, and the returned value is the first expression found directly under the node.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptReturnStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptReturnStatement {

  public JavaScriptReturnStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Second half of a double dispatch: the node passes itself to the visitor's return-statement
   * method.
   */
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitReturnStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a language visitor has the return-statement callback, so any other visitor goes to the
    // superclass's generic handling.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JavaScriptExpression getExpression() {
    // Scans only direct children and takes the first expression; a bare return has no such child,
    // so the result is null.
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }

}
