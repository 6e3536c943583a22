/*
 * Namespace body node that holds its namespace elements as a list, which may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptNamespaceBody extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptNamespaceElement> getNamespaceElementList();

}
