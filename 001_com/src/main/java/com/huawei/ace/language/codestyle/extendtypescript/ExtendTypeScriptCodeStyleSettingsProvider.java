/*
 * Plugs ExtendTypeScript into the IDE's language code style framework. It picks a preview sample
 * for each settings tab, creates the custom settings object, and builds the configurable whose
 * panel is ExtendTypeScriptCodeStyleMainPanel. It also decides which options each tab shows,
 * reusing the TypeScript provider's helpers and relabelling several spacing options with texts
 * looked up through PropertiesUtil. customizeDefaults sets the starting indent, wrapping and
 * line-comment values.
 */
package com.huawei.ace.language.codestyle.extendtypescript;

import com.huawei.ace.language.codestyle.JavaScriptIndentOptionsEditor;
import com.huawei.ace.language.codestyle.typescript.TypeScriptCodeStyleSettingsProvider;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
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

public class ExtendTypeScriptCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    @Nullable
    @Override
    public String getCodeSample(@NotNull SettingsType settingsType) {
        final String fileName;
        if (settingsType == SettingsType.INDENT_SETTINGS) {
            // The indent tab reuses the TypeScript sample, while the spacing, blank-line and
            // wrapping tabs use samples with the .ets extension.
            fileName = "typescript/TabIndentsSample.ts";
        } else if (settingsType == SettingsType.SPACING_SETTINGS) {
            fileName = "extendtypescript/SpacingSample.ets";
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            fileName = "extendtypescript/BlankLinesSample.ets";
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            fileName = "extendtypescript/WrappingBracesSample.ets";
        } else {
            // Every other tab type gets an empty string, so no sample file is read for it.
            return "";
        }
        // The sample path is resolved through this class, so the files must be packaged as
        // resources reachable from it.
        return CodeStyleAbstractPanel.readFromFile(this.getClass(), fileName);
    }

    @Override
    public Language getLanguage() {
        return ExtendTypeScriptLanguage.INSTANCE;
    }

    @Nullable
    @Override
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        // A new settings object is made for each container the framework passes in, so containers
        // never share one instance.
        return new ExtendTypeScriptCodeStyleSettings(settings);
    }

    @NotNull
    @Override
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings baseSettings, @NotNull CodeStyleSettings modelSettings) {
        // The display name is fixed here rather than read through PropertiesUtil like the option
        // labels.
        return new ExtendTypeScriptCodeStyleConfigurable(baseSettings, modelSettings, "ArkTS");
    }

    @Override
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull SettingsType settingsType) {
        // The TypeScript and ETS spacing options are registered first, and then six standard
        // options are given new labels. Renaming changes only the text shown; the option keeps its
        // standard name, so it is still stored and read by that name.
        if (settingsType == SettingsType.SPACING_SETTINGS) {
            TypeScriptCodeStyleSettingsProvider.customizeTsOrEtsSpacingSettings(consumer, ExtendTypeScriptCodeStyleSettings.class);
            consumer.renameStandardOption("SPACE_BEFORE_METHOD_CALL_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.component.call.parentheses"));
            consumer.renameStandardOption("SPACE_BEFORE_METHOD_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.component.parentheses"));
            consumer.renameStandardOption("SPACE_BEFORE_CLASS_LBRACE",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.left.brace.struct"));
            consumer.renameStandardOption("SPACE_BEFORE_METHOD_LBRACE",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.left.brace.componentstatement"));
            consumer.renameStandardOption("SPACE_WITHIN_METHOD_CALL_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.component.call.parentheses"));
            consumer.renameStandardOption("SPACE_WITHIN_METHOD_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.component.parentheses"));
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            // Wrapping and braces reuse the shared helper unchanged, with no extra renamed or
            // custom options.
            TypeScriptCodeStyleSettingsProvider.customizeTsOrEtsWrappingSettings(consumer, ExtendTypeScriptCodeStyleSettings.class);
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            TypeScriptCodeStyleSettingsProvider.customizeTsOrEtsBlankLinesSettings(consumer, ExtendTypeScriptCodeStyleSettings.class);
            // Custom options are bound by field name, so these strings must match fields that
            // ExtendTypeScriptCodeStyleSettings has. If a string does not match, the option cannot
            // be read or written.
            consumer.showCustomOption(ExtendTypeScriptCodeStyleSettings.class,
                "BLANK_LINES_AROUND_FIELD_IN_STRUCT",
                PropertiesUtil.getInstance().getProperty("blank.lines.around.field.in.struct"), CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
            consumer.showCustomOption(ExtendTypeScriptCodeStyleSettings.class,
                "BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT",
                PropertiesUtil.getInstance().getProperty("blank.lines.around.componentstatement.in.struct"),
                CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES);
        } else if (settingsType == SettingsType.COMMENTER_SETTINGS) {
            // The commenter tab shows only these two options, the same two whose defaults
            // customizeDefaults sets.
            consumer.showStandardOptions(CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_AT_FIRST_COLUMN.name(),
                CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_ADD_SPACE.name());
        } else {
            // Any remaining tab type, such as the indent tab, shows every standard option.
            consumer.showAllStandardOptions();
        }
    }

    @Nullable
    @Override
    public IndentOptionsEditor getIndentOptionsEditor() {
        return new JavaScriptIndentOptionsEditor();
    }

    @Override
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
                                     @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        // The defaults from the base class are applied first, and the lines below then override
        // some of them.
        super.customizeDefaults(commonSettings, indentOptions);
        // Indent size and tab size are both 2, so one tab matches one indent level.
        indentOptions.INDENT_SIZE = 2;
        indentOptions.TAB_SIZE = 2;
        commonSettings.METHOD_CALL_CHAIN_WRAP = 5;
        // With these two defaults, line comments follow the code's indentation instead of starting
        // at column one, and a space is put after the comment marker.
        commonSettings.LINE_COMMENT_AT_FIRST_COLUMN = false;
        commonSettings.LINE_COMMENT_ADD_SPACE = true;
    }

    /**
     * Connects the settings dialog to the main panel and gives the dialog a help topic id.
     */
    static class ExtendTypeScriptCodeStyleConfigurable extends CodeStyleAbstractConfigurable {
        public ExtendTypeScriptCodeStyleConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings cloneSettings, String displayName) {
            super(settings, cloneSettings, displayName);
        }

        @Override
        protected CodeStyleAbstractPanel createPanel(CodeStyleSettings codeStyleSettings) {
            // The live settings go first and the dialog's working copy second, matching the order
            // of the panel constructor's parameters (currentSettings, settings).
            return new ExtendTypeScriptCodeStyleMainPanel(getCurrentSettings(), codeStyleSettings);
        }

        @Nullable
        @Override
        public String getHelpTopic() {
            return "reference.settingsdialog.codestyle.extendtypescript";
        }
    }
}
