/*
 * Holds export specifiers, returned together as one list declared never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptExportClause extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptExportSpecifier> getExportSpecifierList();
}
