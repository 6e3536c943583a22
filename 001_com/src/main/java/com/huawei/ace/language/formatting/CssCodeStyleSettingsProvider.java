/*
 * Plugs CSS into the IDE's code style settings. It creates a CssCodeStyleSettings object for each
 * settings container and supplies the sample file shown in the preview. For each settings tab it
 * lists which fields of that object appear and under which labels. For the dialog page it builds a
 * configurable whose panel gets both the settings being edited and the model settings.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizableOptions;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CssCodeStyleSettingsProvider
 */
public class CssCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {

  /**
   * Each label array is paired by index with the value array after it. Choosing the label at index
   * i stores the value at index i into the field, so both arrays must keep the same length and
   * order.
   */
  private static final String[] BRACE_PLACEMENT_OPTIONS = {"End of line", "Next line"};
  private static final int[] BRACE_PLACEMENT_VALUES = {
    CommonCodeStyleSettings.END_OF_LINE, CommonCodeStyleSettings.NEXT_LINE
  };
  private static final String[] ALIGN_VALUES_OPTIONS = {"Do not align", "On colon", "On value"};
  private static final int[] ALIGN_VALUES_OPTIONS_VALUES = {
    CssCodeStyleSettings.DO_NOT_ALIGN,
    CssCodeStyleSettings.ON_COLON_ALIGN,
    CssCodeStyleSettings.ON_VALUE_ALIGN
  };
  private static final String[] QUOTE_MARKS_OPTIONS = {"Double", "Single"};
  private static final int[] QUOTE_MARKS_VALUES = {
    CssCodeStyleSettings.QUOTE_MARKS_DOUBLE,
    CssCodeStyleSettings.QUOTE_MARKS_SINGLE
  };

  @Nullable
  @Override
  public String getCodeSample(@NotNull SettingsType settingsType) {
    // Reads codeSample.css from the resources next to this class. The same sample is returned for
    // every settings type.
    return CodeStyleAbstractPanel.readFromFile(getClass(), "codeSample.css");
  }

  @NotNull
  @Override
  public CodeStyleConfigurable createConfigurable(
      @NotNull CodeStyleSettings baseSettings, @NotNull CodeStyleSettings modelSettings) {
    // The model settings are kept by the configurable so its panel can receive them alongside the
    // settings passed in later.
    return new DefaultCodeStyleAbstractConfigurable(baseSettings, modelSettings);
  }

  @Override
  public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
      @NotNull SettingsType settingsType) {
    // Only the spacing, blank lines and wrapping tabs get custom options. Any other settings type
    // adds nothing here.
    if (settingsType == SettingsType.SPACING_SETTINGS) {
      customizeSpacingSettings(consumer);
    } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
      customizeBlankLinesSettings(consumer);
    } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
      customizeWrappingAndBracesSettings(consumer);
    }
  }

  private void customizeSpacingSettings(@NotNull CodeStyleSettingsCustomizable result) {
    // Both booleans go into a group labelled Spaces. The field name string must match the field in
    // CssCodeStyleSettings exactly.
    result.showCustomOption(CssCodeStyleSettings.class,
            "SPACE_AFTER_COLON",
            "After colon",
            "Spaces");
    result.showCustomOption(CssCodeStyleSettings.class,
            "SPACE_OPENING_BRACE",
            "Before opening brace",
            "Spaces");
  }

  private void customizeBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable result) {
    // This standard option keeps its built-in label, next to the two CSS-specific blank line
    // counts.
    result.showStandardOptions("KEEP_BLANK_LINES_IN_CODE");
    result.showCustomOption(CssCodeStyleSettings.class,
            "BLANK_LINES_AROUND_TOP",
            "Around top-level block:",
            CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
    result.showCustomOption(CssCodeStyleSettings.class,
            "BLANK_LINES_AROUND_NESTED",
            "Around nested selector:",
            CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
  }

  private void customizeWrappingAndBracesSettings(@NotNull CodeStyleSettingsCustomizable result) {
    // Passing the label and value arrays makes these options drop-down choices instead of
    // checkboxes. A null group leaves them outside any named group.
    result.showCustomOption(CssCodeStyleSettings.class, "BRACES_PLACEMENT",
        "Braces placement:", null,
        new Object[]{BRACE_PLACEMENT_OPTIONS, BRACE_PLACEMENT_VALUES});
    result.showCustomOption(CssCodeStyleSettings.class, "ALIGN_VALUES",
        "Align values:", null,
        new Object[]{ALIGN_VALUES_OPTIONS, ALIGN_VALUES_OPTIONS_VALUES});
    result.showCustomOption(CssCodeStyleSettings.class, "QUOTE_MARKS",
        "Quote marks", "Quote marks",
        new Object[]{QUOTE_MARKS_OPTIONS, QUOTE_MARKS_VALUES});
    // This checkbox shares the Quote marks group with QUOTE_MARKS, so the two options sit
    // together.
    result.showCustomOption(CssCodeStyleSettings.class, "ENFORCE_ON_FORMAT",
        "Enforce on format", "Quote marks");
    result.showCustomOption(CssCodeStyleSettings.class, "ALIGN_CLOSING_BRACE_WITH_PROPERTIES",
        "Align closing brace with properties", null);
    result.showCustomOption(CssCodeStyleSettings.class, "KEEP_SINGLE_LINE_BLOCKS",
        "Keep single-line blocks", null);
  }

  @Nullable
  @Override
  public IndentOptionsEditor getIndentOptionsEditor() {
    // Returning an editor enables the indent options page for CSS.
    return new SmartIndentOptionsEditor();
  }

  @Override
  public Language getLanguage() {
    return CssLanguage.INSTANCE;
  }

  @Nullable
  @Override
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    // Called for each CodeStyleSettings container, so every container carries its own set of CSS
    // options.
    return new CssCodeStyleSettings(settings);
  }

  private static class DefaultCodeStyleAbstractConfigurable extends CodeStyleAbstractConfigurable {
    /**
     * Model settings captured at construction, because createPanel only receives one settings
     * object.
     */
    CodeStyleSettings modelSettings;
    DefaultCodeStyleAbstractConfigurable(
        CodeStyleSettings baseSettings, CodeStyleSettings modelSettings) {
      super(baseSettings, modelSettings, "CSS Code Style Editor");
      this.modelSettings = modelSettings;
    }

    @Override
    protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
      return new CssCodeStylePanel(settings, this.modelSettings);
    }
  }

  @Nullable
  @Override
  public String getConfigurableDisplayName() {
    return "CSS";
  }
}
