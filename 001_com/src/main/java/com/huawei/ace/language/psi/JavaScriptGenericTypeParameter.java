/*
 * Named type parameter with a never-null identifier name and a constraint and default constraint
 * that may each be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptGenericTypeParameter extends JavaScriptNamedElement {

  @Nullable
  JavaScriptConstraint getConstraint();

  @Nullable
  JavaScriptDefaultConstraint getDefaultConstraint();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();
}
