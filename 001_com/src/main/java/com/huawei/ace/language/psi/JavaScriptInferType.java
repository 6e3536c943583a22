/*
 * Type node with one inner type that may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptInferType extends JavaScriptType {

  @Nullable
  JavaScriptType getType();
}
