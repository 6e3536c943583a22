/*
 * Models a switch statement with two parts, the tested expression and the case block, each found
 * as the first direct child of its type. Visitors are sent to the switch callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptSwitchStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptSwitchStatement {

  public JavaScriptSwitchStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitSwitchStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A language visitor gets visitSwitchStatement; any other visitor takes the superclass path.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JavaScriptCaseBlock getCaseBlock() {
    // Returns null when no case block is a direct child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptCaseBlock.class);
  }

  @Override
  @Nullable
  public JavaScriptExpression getExpression() {
    // Only direct children are scanned, so expressions nested inside the case block can never be
    // returned here; the result is null when no direct expression exists.
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }

}
