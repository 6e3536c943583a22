/*
 * An array destructuring pattern exposing its elements and its elisions as two separate non-null
 * lists, either of which may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptDestructuringArray extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptArrayElement> getArrayElementList();

  @NotNull
  List<JavaScriptElision> getElisionList();

}
