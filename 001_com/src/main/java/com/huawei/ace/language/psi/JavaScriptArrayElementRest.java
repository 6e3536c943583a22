/*
 * PSI of a rest element in an array, whose target may be an array destructuring, an object
 * destructuring or an identifier; each getter may return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrayElementRest extends JavaScriptPsiElement {

  @Nullable
  JavaScriptDestructuringArray getDestructuringArray();

  @Nullable
  JavaScriptDestructuringObject getDestructuringObject();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();
}
