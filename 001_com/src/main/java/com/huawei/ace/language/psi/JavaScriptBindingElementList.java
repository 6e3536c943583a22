/*
 * PSI of a binding element list, exposing its binding identifiers as a list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptBindingElementList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptBindingIdentifier> getBindingIdentifierList();
}
