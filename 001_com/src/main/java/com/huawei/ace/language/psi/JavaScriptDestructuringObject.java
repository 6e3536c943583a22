/*
 * An object destructuring pattern whose full properties and shorthand properties come back in two
 * separate lists, so a pattern mixing both needs both calls.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptDestructuringObject extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptDestructuringProperty> getDestructuringPropertyList();

  @NotNull
  List<JavaScriptDestructuringShortProperty> getDestructuringShortPropertyList();

}
