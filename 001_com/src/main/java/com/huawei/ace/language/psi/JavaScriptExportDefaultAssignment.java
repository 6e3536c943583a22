/*
 * Default-export node whose expression and six declaration forms each sit behind a nullable
 * accessor; callers test them in turn to find which one is set.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptExportDefaultAssignment extends JavaScriptPsiElement {

  @Nullable
  JavaScriptAmbientDeclaration getAmbientDeclaration();

  @Nullable
  JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration();

  @Nullable
  JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptFunctionDeclaration getFunctionDeclaration();

  @Nullable
  JavaScriptFunctionXDeclaration getFunctionXDeclaration();

  @Nullable
  JavaScriptInterfaceDeclaration getInterfaceDeclaration();
}
