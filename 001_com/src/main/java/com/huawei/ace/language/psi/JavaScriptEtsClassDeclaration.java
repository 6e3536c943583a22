/*
 * A named class declaration of the Ets kind that shares the class query interface with class
 * expressions and is backed by its own stub type. Unlike the class expression, it takes a list of
 * Ets decorators instead of a nullable decorator list and has no identifier name getter of its
 * own. Its member, expression and type-argument lists are non-null, while its generic parameters
 * may be absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.stub.EtsClassDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptEtsClassDeclaration extends JavaScriptNamedElement, JavaScriptClass, StubBasedPsiElement<EtsClassDeclarationStub> {

  @NotNull
  List<JavaScriptClassElement> getClassElementList();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @NotNull
  List<JavaScriptTypeArguments> getTypeArgumentsList();

}
