/*
 * Holds the CSS formatting options inside a shared CodeStyleSettings container, stored under the
 * CSS language ID. The settings UI reads the public fields by name through reflection, so each
 * field name must match the string the provider passes for it.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * CssCodeStyleSettings
 */
public class CssCodeStyleSettings extends CustomCodeStyleSettings {

  /**
   * Codes for ALIGN_VALUES. The provider pairs them, in this order, with the labels Do not align,
   * On colon and On value.
   */
  public static final int DO_NOT_ALIGN = 1;
  public static final int ON_COLON_ALIGN = 2;
  public static final int ON_VALUE_ALIGN = 3;

  public static final int QUOTE_MARKS_DOUBLE = 1;
  public static final int QUOTE_MARKS_SINGLE = 2;


  public int BLANK_LINES_AROUND_TOP = 1;
  public int BLANK_LINES_AROUND_NESTED = 1;

  public boolean SPACE_AFTER_COLON = true;
  public boolean SPACE_OPENING_BRACE = true;

  public int BRACES_PLACEMENT = 1;
  public int ALIGN_VALUES = DO_NOT_ALIGN;
  public int QUOTE_MARKS = QUOTE_MARKS_DOUBLE;
  public boolean ENFORCE_ON_FORMAT = false;

  public boolean ALIGN_CLOSING_BRACE_WITH_PROPERTIES = false;
  public boolean KEEP_SINGLE_LINE_BLOCKS = false;

  protected CssCodeStyleSettings(CodeStyleSettings container) {
    super(CssLanguage.INSTANCE.getID(), container);
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
