/*
 * Stub-backed parameter node. The accessibility modifier, assign expression, decorator list and
 * type annotation may each be absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptParameterStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptParameter extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptParameterStub> {

  @Nullable
  JavaScriptAccessibilityModifier getAccessibilityModifier();

  @Nullable
  JavaScriptAssignExpression getAssignExpression();

  @Nullable
  JavaScriptDecoratorList getDecoratorList();

  /**
   * Non-null, so every node of this type has a name; destructuring parameters use a separate type.
   */
  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

}
