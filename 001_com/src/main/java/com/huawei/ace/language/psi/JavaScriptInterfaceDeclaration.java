/*
 * Read-only view of one stub-backed interface declaration node in the PSI tree. It gives the
 * optional generic parameters, name and object-type body, and the expression and type-argument
 * children as lists.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptInterfaceDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptInterfaceDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptInterfaceDeclarationStub> {

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  /**
   * This list is never null; it is empty when the node has no expression children.
   */
  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @Nullable
  JavaScriptObjectType getObjectType();

  @NotNull
  List<JavaScriptTypeArguments> getTypeArgumentsList();

}
