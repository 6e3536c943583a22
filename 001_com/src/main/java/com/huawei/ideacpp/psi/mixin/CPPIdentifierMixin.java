/*
 * Treats an identifier node's full text as its name and segment. Renaming tries several strategies
 * in order. First it swaps in a newly produced identifier. Failing that, it delegates to an
 * enclosing id expression. Next it substitutes an operator id expression when the new name is an
 * operator and the identifier is not a struct name. Otherwise it throws.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIdentifierMixin extends ASTWrapperPsiElement
    implements
        CPPIdentifier,
        PsiNamedElement,
        CPPNamedElement {
  public CPPIdentifierMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    // The whole text is returned untrimmed, unlike the id expression's name, which drops a leading
    // "~".
    return getText();
  }

  @Nullable
  @Override
  public CPPName getCPPName() {
    return CPPName.fromSegment(getText());
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    String operator = OverloadableOperator.extractOperator(name);
    // A non-null result means the name parses as an identifier, and it replaces this node; null
    // falls through to the strategies below.
    CPPIdentifier newIdentifier = CPPElementFactory.produceExpression(this, name, CPPIdentifier.class);
    if (newIdentifier != null) {
      return this.replace(newIdentifier);
    }

    // Delegate renaming to the enclosing id expression
    if (getParent() instanceof CPPIdExpression) {
      return ((CPPIdExpression) this.getParent()).setName(name);
    }
    // Replace with an operator id expression when the new name is an operator
    if (operator != null && canBeRenamedToOperator()) {
      CPPIdExpression idExpression = CPPElementFactory.produceOperatorIdExpression(this, operator);
      if (idExpression == null) {
        // A factory failure here surfaces as IllegalStateException, not
        // IncorrectOperationException.
        throw new IllegalStateException("Failed to produce OperatorIdExpression.");
      }
      return this.replace(idExpression);
    }

    // Reached when the name is not an identifier, there is no enclosing id expression, and it is
    // either not an operator or names a struct.
    throw new IncorrectOperationException();
  }

  // A struct name cannot be turned into an operator
  private boolean canBeRenamedToOperator() {
    return !(getParent() instanceof CPPStructSpecifier);
  }
}
