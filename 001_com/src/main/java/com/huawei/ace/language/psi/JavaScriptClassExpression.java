/*
 * Describes the tree node for a class written as an expression. It exposes the class name,
 * decorators, generic parameters, members, and its expression and type-argument children. Because
 * it is stub-based and navigatable, the node can be backed by its own stub type and used as a
 * navigation target. List getters never return null but may return empty lists, while single
 * children may be absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptClassExpression extends JavaScriptExpression, PsiNamedElement, JavaScriptNamedElement, JavaScriptClass, StubBasedPsiElement<JavaScriptClassExpressionStub>, NavigatablePsiElement {

  @NotNull
  List<JavaScriptClassElement> getClassElementList();

  @Nullable
  JavaScriptDecoratorList getDecoratorList();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @NotNull
  List<JavaScriptTypeArguments> getTypeArgumentsList();

}
