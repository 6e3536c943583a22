/*
 * Type node whose component types come back as one never-null list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptInType extends JavaScriptType {

  @NotNull
  List<JavaScriptType> getTypeList();
}
