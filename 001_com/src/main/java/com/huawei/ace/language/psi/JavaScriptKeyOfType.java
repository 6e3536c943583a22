/*
 * Type node wrapping one operand type, which is null when absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptKeyOfType extends JavaScriptType {

  @Nullable
  JavaScriptType getType();

}
