/*
 * Class member node whose constructor, field, field definition, index member, method and decorator
 * list accessors may each return null, while accessibility modifiers and ETS decorators come as
 * never-null lists; callers find the member kind by testing which accessor is non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptClassElement extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptAccessibilityModifier> getAccessibilityModifierList();

  @Nullable
  JavaScriptConstructorDeclaration getConstructorDeclaration();

  @Nullable
  JavaScriptDecoratorList getDecoratorList();

  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @Nullable
  JavaScriptField getField();

  @Nullable
  JavaScriptFieldDefinition getFieldDefinition();

  @Nullable
  JavaScriptIndexMemberDeclaration getIndexMemberDeclaration();

  @Nullable
  JavaScriptMethodDefinition getMethodDefinition();
}
