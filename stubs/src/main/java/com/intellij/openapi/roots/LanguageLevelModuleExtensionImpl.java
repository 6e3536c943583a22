// Stand-in for the host's Java language level of a module (a module extension; none set means the project's).
package com.intellij.openapi.roots;

import com.intellij.pom.java.LanguageLevel;
import org.jetbrains.annotations.Nullable;

/**
 * The modifiable copy keeps no link back here, so committing the copy leaves this extension's
 * level unchanged, unlike the host's.
 */
public class LanguageLevelModuleExtensionImpl extends ModuleExtension implements LanguageLevelModuleExtension {
  @Nullable private LanguageLevel myLanguageLevel;
  private boolean myChanged;

  @Override
  public void setLanguageLevel(@Nullable LanguageLevel languageLevel) {
    myChanged |= myLanguageLevel != languageLevel;
    myLanguageLevel = languageLevel;
  }

  @Nullable
  @Override
  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  @Override
  public ModuleExtension getModifiableModel(boolean writable) {
    LanguageLevelModuleExtensionImpl copy = new LanguageLevelModuleExtensionImpl();
    copy.myLanguageLevel = myLanguageLevel;
    return copy;
  }

  @Override
  public void commit() {
    myChanged = false;
  }

  @Override
  public boolean isChanged() {
    return myChanged;
  }
}
