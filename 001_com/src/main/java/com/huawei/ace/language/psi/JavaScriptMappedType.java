/*
 * Mapped type node with a parameter part and a type annotation, both declared non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptMappedType extends JavaScriptType {

  @NotNull
  JavaScriptMappedTypeParameter getMappedTypeParameter();

  @NotNull
  JavaScriptTypeAnnotation getTypeAnnotation();

}
