/*
 * Export node that wraps one of many declaration or clause forms, each behind its own nullable
 * accessor, plus ETS decorators as a list declared never null. Callers find what is exported by
 * testing the accessors for a non-null result. Nothing in these accessors states which of them can
 * be set together.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptExportDeclaration extends JavaScriptPsiElement {

  @Nullable
  JavaScriptAmbientDeclaration getAmbientDeclaration();

  @Nullable
  JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration();

  @Nullable
  JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration();

  @Nullable
  JavaScriptClassDeclaration getClassDeclaration();

  /**
   * Separate from getEtsDecoratorList; the two decorator forms come from different accessors, so
   * code handling decorators has to read both.
   */
  @Nullable
  JavaScriptDecoratorList getDecoratorList();

  @Nullable
  JavaScriptEnumDeclaration getEnumDeclaration();

  @Nullable
  JavaScriptEtsClassDeclaration getEtsClassDeclaration();

  /**
   * The only list-valued accessor here, so it returns a list rather than null even when the
   * declaration carries no such decorators.
   */
  @NotNull
  List<JavaScriptEtsDecorator> getEtsDecoratorList();

  @Nullable
  JavaScriptExportAsNameSpaceDeclaration getExportAsNameSpaceDeclaration();

  @Nullable
  JavaScriptExportAssignment getExportAssignment();

  @Nullable
  JavaScriptExportClause getExportClause();

  @Nullable
  JavaScriptExportDefaultAssignment getExportDefaultAssignment();

  /**
   * Checked on its own: a non-null export clause says nothing here about whether this from clause
   * is set.
   */
  @Nullable
  JavaScriptFromClause getFromClause();

  @Nullable
  JavaScriptFunctionDeclaration getFunctionDeclaration();

  @Nullable
  JavaScriptFunctionXDeclaration getFunctionXDeclaration();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptImportAliasDeclaration getImportAliasDeclaration();

  @Nullable
  JavaScriptInterfaceDeclaration getInterfaceDeclaration();

  @Nullable
  JavaScriptModuleDeclaration getModuleDeclaration();

  @Nullable
  JavaScriptNamespaceDeclaration getNamespaceDeclaration();

  @Nullable
  JavaScriptStructDeclaration getStructDeclaration();

  @Nullable
  JavaScriptTypeAliasDeclaration getTypeAliasDeclaration();

  @Nullable
  JavaScriptVariableStatement getVariableStatement();
}
