/*
 * Configures the TypeScript code style settings UI. getCodeSample picks a bundled sample file for
 * each settings tab. customizeSettings decides which standard and custom options each tab shows.
 * customizeDefaults sets the starting indent and comment values. createCustomSettings and
 * createConfigurable link in the settings class and the tabbed panel. The three static
 * customizeTsOrEts helpers take the settings class as a parameter. Each first applies the
 * JavaScript options and then adds the TypeScript-only ones, so other settings classes derived
 * from the JavaScript one can reuse them.
 */
package com.huawei.ace.language.codestyle.typescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettingsProvider;
import com.huawei.ace.language.codestyle.JavaScriptIndentOptionsEditor;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.utils.PropertiesUtil;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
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

public class TypeScriptCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {

    @Nullable
    @Override
    public String getCodeSample(@NotNull SettingsType settingsType) {
        // The sample path is relative to this class; for example, INDENT_SETTINGS resolves to
        // "typescript/TabIndentsSample.ts".
        String fileSample = "typescript/";
        if (settingsType == SettingsType.INDENT_SETTINGS) {
            fileSample += "TabIndentsSample.ts";
        } else if (settingsType == SettingsType.SPACING_SETTINGS) {
            fileSample += "SpacingSample.ts";
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            fileSample += "BlankLinesSample.ts";
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            fileSample += "WrappingBracesSample.ts";
        } else {
            // Any other settings type, such as COMMENTER_SETTINGS, gets an empty sample and reads
            // no file.
            return "";
        }
        return CodeStyleAbstractPanel.readFromFile(this.getClass(), fileSample);
    }

    @NotNull
    public Language getLanguage() {
        return TypeScriptLanguage.INSTANCE;
    }

    @Override
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        return new TypeScriptCodeStyleSettings(settings);
    }

    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings baseSettings,
                                                    @NotNull CodeStyleSettings modelSettings) {
        // The base settings and the model copy are passed through unchanged; "TypeScript" is the
        // label shown for this page.
        return new TypeScriptCodeStyleConfigurable(baseSettings, modelSettings, "TypeScript");
    }

    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                  @NotNull SettingsType settingsType) {
        // Spacing, wrapping and blank-lines tabs go through the shared helpers with the TypeScript
        // settings class. The commenter tab shows only its two line-comment options.
        if (settingsType == SettingsType.SPACING_SETTINGS) {
            customizeTsOrEtsSpacingSettings(consumer, TypeScriptCodeStyleSettings.class);
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            customizeTsOrEtsWrappingSettings(consumer, TypeScriptCodeStyleSettings.class);
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            customizeTsOrEtsBlankLinesSettings(consumer, TypeScriptCodeStyleSettings.class);
        } else if (settingsType == SettingsType.COMMENTER_SETTINGS) {
            consumer.showStandardOptions(CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_AT_FIRST_COLUMN.name(),
                    CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_ADD_SPACE.name());
        } else {
            // Every other tab, for example indents, shows all standard options.
            consumer.showAllStandardOptions();
        }
    }

    @Override
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
                                     @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        // Indent and tab width both default to 2 columns, so one indent level equals one tab stop.
        indentOptions.INDENT_SIZE = 2;
        indentOptions.TAB_SIZE = 2;
        // Together with the next line, a line comment is placed at the code's indent as "// text"
        // rather than at column 0.
        commonSettings.LINE_COMMENT_AT_FIRST_COLUMN = false;
        commonSettings.LINE_COMMENT_ADD_SPACE = true;
    }

    /**
     * The CodeStyleSettings parameter is a Class object, not a settings instance. Each string key
     * below must name a field of that class, because the options are bound to it by field name.
     */
    public static void customizeTsOrEtsSpacingSettings(
            @NotNull CodeStyleSettingsCustomizable consumer,
            Class<? extends JavaScriptCodeStyleSettings> CodeStyleSettings) {
        // The JavaScript spacing options are registered first, so the TypeScript entries are added
        // alongside them.
        JavaScriptCodeStyleSettingsProvider.customizeJsOrTsSpacingSettings(consumer, CodeStyleSettings);

        // Only the label of the standard class-brace option changes. Its text comes from the
        // properties key, so that key must be present.
        consumer.renameStandardOption("SPACE_BEFORE_CLASS_LBRACE",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.left.brace.class"));
        // Object-type braces, union types and type assertions go into the "spaces within" group.
        // The two type-colon options that follow go into "other".
        consumer.showCustomOption(CodeStyleSettings,
                "SPACE_WITHIN_OBJECT_TYPE_BRACES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.object.type.braces"),
                CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN);
        consumer.showCustomOption(CodeStyleSettings,
                "SPACE_WITHIN_UNION_TYPES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.union.types"),
                CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN);
        consumer.showCustomOption(CodeStyleSettings,
                "SPACE_WITHIN_TYPE_ASSERTIONS",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.type.assertions"),
                CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN);
        consumer.showCustomOption(CodeStyleSettings,
                "SPACE_BEFORE_TYPE_COLON",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.before.type.reference.colon"),
                CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER);
        consumer.showCustomOption(CodeStyleSettings,
                "SPACE_AFTER_TYPE_COLON",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.type.reference.colon"),
                CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER);
    }

    public static void customizeTsOrEtsWrappingSettings(@NotNull CodeStyleSettingsCustomizable consumer,
            Class<? extends JavaScriptCodeStyleSettings> CodeStyleSettings) {
        // The JavaScript wrapping and brace options come first; the two union-type options are
        // added after them.
        JavaScriptCodeStyleSettingsProvider.customizeWrappingBraces(consumer, CodeStyleSettings);

        // A null group and the wrap option names paired with WRAP_VALUES make this a choice among
        // wrap styles.
        consumer.showCustomOption(CodeStyleSettings,
                "WRAPPING_UNION_TYPES",
                PropertiesUtil.getInstance().getProperty("wrapping.union.types"),
                null,
                CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS,
                CodeStyleSettingsCustomizable.WRAP_VALUES);
        // The fourth argument is the group heading under which this alignment option appears.
        consumer.showCustomOption(CodeStyleSettings,
                "ALIGN_UNION_TYPES",
                PropertiesUtil.getInstance().getProperty("align.union.types"),
                "Union and intersection types");
    }

    public static void customizeTsOrEtsBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                                          Class<? extends JavaScriptCodeStyleSettings> CodeStyleSettings) {
        // The JavaScript blank-line options come first; the interface field and method counts are
        // added after them.
        JavaScriptCodeStyleSettingsProvider.customizeBlankLinesSettings(consumer, CodeStyleSettings);

        consumer.showCustomOption(CodeStyleSettings,
                "BLANK_LINES_AROUND_FIELD_IN_INTERFACE",
                PropertiesUtil.getInstance().getProperty("blank.lines.around.field.in.interface"),
                CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
        consumer.showCustomOption(CodeStyleSettings,
                "BLANK_LINES_AROUND_METHOD_IN_INTERFACE",
                PropertiesUtil.getInstance().getProperty("blank.lines.around.method.in.interface"),
                CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
    }

    @Nullable
    @Override
    public IndentOptionsEditor getIndentOptionsEditor() {
        // Indent options use the JavaScript editor rather than the platform default.
        return new JavaScriptIndentOptionsEditor();
    }

    /**
     * Links the settings dialog to TypeScriptCodeStyleMainPanel.
     */
    static class TypeScriptCodeStyleConfigurable extends CodeStyleAbstractConfigurable {
        public TypeScriptCodeStyleConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings cloneSettings, String displayName) {
            super(settings, cloneSettings, displayName);
        }

        protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
            // The panel receives the current settings as its baseline and the given settings as
            // the copy being edited.
            return new TypeScriptCodeStyleMainPanel(getCurrentSettings(), settings);
        }

        @Nullable
        public String getHelpTopic() {
            // Identifier of the help page opened from this settings page.
            return "reference.settingsdialog.codestyle.typescript";
        }
    }
}
