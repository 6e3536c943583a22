/*
 * Named, stub-based declaration with the same accessors and null rules as
 * JavaScriptFunctionDeclaration: the identifier name is never null, the body, parameters, type
 * parameters, type annotation and type predicate may be null, and ETS decorators are a never-null
 * list.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFunctionXDeclaration extends JavaScriptFunction, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionXDeclarationStub> {

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

  @Nullable
  JavaScriptTypePredict getTypePredict();
}
