/*
 * PSI of an array type node, exposing its component types as a list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptArrayType extends JavaScriptType {

  @NotNull
  List<JavaScriptType> getTypeList();
}
