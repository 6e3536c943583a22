/*
 * Holds the TypeScript custom code style settings. It reuses the JavaScript settings fields, saved
 * under a TypeScript tag name.
 */
package com.huawei.ace.language.codestyle.typescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class TypeScriptCodeStyleSettings extends JavaScriptCodeStyleSettings {
  public TypeScriptCodeStyleSettings(CodeStyleSettings container) {
    // This tag name, rather than the JavaScript one, keys these settings in the container.
    super("TypeScriptCodeStyleSettings", container);
  }

  @Override
  @NotNull
  protected Language getLanguage() {
    return TypeScriptLanguage.INSTANCE;
  }
}
