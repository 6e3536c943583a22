/*
 * Named, stub-based function declaration: the identifier name is declared never null, the body,
 * parameters, type parameters, type annotation and type predicate may be null, and ETS decorators
 * are a never-null list.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFunctionDeclaration extends JavaScriptFunction, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionDeclarationStub> {

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  /**
   * Nullable, so code counting parameters must treat null as its own case rather than as an empty
   * list.
   */
  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

  @Nullable
  JavaScriptTypePredict getTypePredict();
}
