/*
 * A type node whose operand types all come back through one list.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptConditionalType extends JavaScriptType {

  @NotNull
  List<JavaScriptType> getTypeList();

}
