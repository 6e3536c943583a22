/*
 * Stub-based, named and navigable class declaration node, so it can be built from stubs and
 * navigated to. Decorators, type parameters and the name are optional; members, expressions and
 * type arguments come as lists declared never null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptClassDeclaration extends PsiNamedElement, JavaScriptNamedElement, JavaScriptClass, NavigatablePsiElement, StubBasedPsiElement<JavaScriptClassDeclarationStub> {

  @NotNull
  List<JavaScriptClassElement> getClassElementList();

  @Nullable
  JavaScriptDecoratorList getDecoratorList();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  /**
   * Nullable even though the type is a named element, so code reading the class name must handle a
   * declaration without one.
   */
  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @NotNull
  List<JavaScriptTypeArguments> getTypeArgumentsList();
}
