/*
 * Named alias declaration with a never-null identifier name and an entity name that may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptImportAliasDeclaration extends JavaScriptNamedElement {

  @Nullable
  JavaScriptEntityName getEntityName();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();
}
