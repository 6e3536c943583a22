/*
 * Exposes the parts of an if statement. The condition comes from its expression child, while the
 * then and else branches are picked by position from getChildren. Both positions move up by one
 * when the first child is an attribute specifier sequence.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIfStatementMixin extends ASTWrapperPsiElement implements CPPIfStatement {
  public CPPIfStatementMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPExpression getCondition() {
    return getExpression();
  }

  // Children are shifted by one when a leading attribute specifier sequence is present
  @Nullable
  public Statement getThen() {
    // Index 1 assumes one child precedes the then branch, and an attribute sequence adds another.
    int index = hasAttributeSpecifiers() ? 2 : 1;
    PsiElement[] children = getChildren();
    // A missing child or a non-statement at that index returns null rather than throwing.
    if (children.length <= index) { return null; }
    if (!(children[index] instanceof Statement)) { return null; }
    return (Statement) children[index];
  }

  @Nullable
  public Statement getElse() {
    int index = hasAttributeSpecifiers() ? 3 : 2;
    PsiElement[] children = getChildren();
    // With attributes and only three children, as in an if without else, 3 <= 3 holds and null is
    // returned.
    if (children.length <= index) { return null; }
    if (!(children[index] instanceof Statement)) { return null; }
    return (Statement) children[index];
  }

  private boolean hasAttributeSpecifiers() {
    // Only the first child is checked, so attributes elsewhere do not shift the indices.
    PsiElement firstChild = this.getFirstChild();
    return firstChild instanceof CPPAttributeSpecifierSeq;
  }
}
