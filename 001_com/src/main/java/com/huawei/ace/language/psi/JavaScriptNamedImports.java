/*
 * Named-import clause node; its imported bindings come as a list, empty when none.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptNamedImports extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptImportedBinding> getImportedBindingList();

}
