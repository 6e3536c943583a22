/*
 * Named field definition: its element name is declared never null, while the initializer and type
 * annotation may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFieldDefinition extends JavaScriptNamedElement {

  @NotNull
  JavaScriptClassElementName getClassElementName();

  @Nullable
  JavaScriptInitializer getInitializer();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();
}
