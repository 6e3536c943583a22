/*
 * Intersection type node; its member types come back as a list, empty when none parsed.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptIntersectionType extends JavaScriptType {

  @NotNull
  List<JavaScriptType> getTypeList();

}
