/*
 * PSI of an ambient declaration node, exposing each declaration kind it may wrap through its own
 * getter: async functions and generators, classes, enums, plain and X functions, interfaces,
 * modules, namespaces, type aliases and variable statements.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptAmbientDeclaration extends JavaScriptPsiElement {

  /**
   * Each single-child getter is nullable and returns null when that kind of declaration is not
   * present.
   */
  @Nullable
  JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration();

  @Nullable
  JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration();

  @Nullable
  JavaScriptClassDeclaration getClassDeclaration();

  @Nullable
  JavaScriptEnumDeclaration getEnumDeclaration();

  /**
   * Decorators come back as a list that is never null and is empty when none are written.
   */
  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @Nullable
  JavaScriptFunctionDeclaration getFunctionDeclaration();

  @Nullable
  JavaScriptFunctionXDeclaration getFunctionXDeclaration();

  @Nullable
  JavaScriptInterfaceDeclaration getInterfaceDeclaration();

  @Nullable
  JavaScriptModuleDeclaration getModuleDeclaration();

  @Nullable
  JavaScriptNamespaceDeclaration getNamespaceDeclaration();

  @Nullable
  JavaScriptTypeAliasDeclaration getTypeAliasDeclaration();

  @Nullable
  JavaScriptVariableStatement getVariableStatement();
}
