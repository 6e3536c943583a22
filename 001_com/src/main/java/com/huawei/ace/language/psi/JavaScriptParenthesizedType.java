/*
 * Parenthesized type node wrapping one inner type, which is never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptParenthesizedType extends JavaScriptType {

  @NotNull
  JavaScriptType getType();

}
