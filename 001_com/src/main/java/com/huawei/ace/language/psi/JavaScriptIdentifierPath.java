/*
 * Path node holding a never-null list of identifier names and an optional string literal that may
 * be null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptIdentifierPath extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptIdentifierName> getIdentifierNameList();

  @Nullable
  JavaScriptStringLiteral getStringLiteral();
}
