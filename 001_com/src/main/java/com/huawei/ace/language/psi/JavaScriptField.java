/*
 * Field node pairing a never-null list of accessibility modifiers with a field definition that is
 * also declared never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptField extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptAccessibilityModifier> getAccessibilityModifierList();

  @NotNull
  JavaScriptFieldDefinition getFieldDefinition();
}
