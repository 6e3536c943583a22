/*
 * Describes a component function or method body as a non-null, possibly empty list of call chains.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptComponentFunctionBlock extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptCallChain> getCallChainList();

}
