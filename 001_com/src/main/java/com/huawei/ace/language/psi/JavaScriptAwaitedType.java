/*
 * PSI of an awaited type that wraps an optional inner type.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptAwaitedType extends JavaScriptType {

  @Nullable
  JavaScriptType getType();
}
