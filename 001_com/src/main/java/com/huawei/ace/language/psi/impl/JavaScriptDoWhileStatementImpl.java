/*
 * Wraps a do-while statement node of the parsed syntax tree as a PSI element. Visitors reach it
 * through double dispatch: the generic accept sends a JavaScriptVisitor to its do-while hook and
 * hands any other visitor to the base element. Each getter scans the node's direct children on
 * every call and returns the first one of the requested type, or null when there is none. No child
 * state is kept in the object, so results follow the tree as it currently stands.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptDoWhileStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptDoWhileStatement {
  /**
   * The node goes to the base element unchanged, and the getters below read children through the
   * tree, so this class declares no fields of its own.
   */
  public JavaScriptDoWhileStatementImpl(@NotNull final ASTNode node) {
    super(node);
  }

  /**
   * Reached from the generic accept below after its type check, so language visitors get the
   * do-while callback rather than a plain element visit.
   */
  public void accept(@NotNull final JavaScriptVisitor visitor) {
    visitor.visitDoWhileStatement(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // The instanceof check picks the overload: without it a plain PsiElementVisitor would fail the
    // cast, and a JavaScriptVisitor would never reach visitDoWhileStatement.
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public JavaScriptComponentStatement getComponentStatement() {
    // Only direct children count, taken in source order, so a component statement nested deeper
    // inside the body block is not found here. A null result means this node has no such direct
    // child.
    return PsiTreeUtil.getChildOfType(this, JavaScriptComponentStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptBlockStatement getBlockStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptBreakStatement getBreakStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptBreakableStatement getBreakableStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptContinueStatement getContinueStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptDebuggerStatement getDebuggerStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptEmptyStatement getEmptyStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptExpression getExpression() {
    // Returns at most one expression: when several expression children exist, only the first in
    // source order comes back, and any later ones must be found by scanning the children.
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
  }

  @Override
  @Nullable
  public JavaScriptExpressionStatement getExpressionStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptIfStatement getIfStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptLabelledStatement getLabelledStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptReturnStatement getReturnStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptThrowStatement getThrowStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptTryStatement getTryStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptVariableStatement getVariableStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
  }

  @Override
  @Nullable
  public JavaScriptWithStatement getWithStatement() {
    return PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
  }
}
