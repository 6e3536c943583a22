/*
 * Returns the property definitions of an object literal node as a list that is never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptObjectLiteral extends JavaScriptExpression {

  @NotNull
  List<JavaScriptPropertyDefinition> getPropertyDefinitionList();
}
