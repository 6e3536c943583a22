/*
 * Supplies the IDE code style settings for JavaScriptLanguage. It builds the settings page
 * configurable and creates the JavaScriptCodeStyleSettings holder for custom options. For each
 * settings page type it decides which standard options appear, which are relabelled, and which
 * custom options from the settings class are added. customizeSettings dispatches on the page type
 * to static helper methods, which fill the spacing groups in a fixed sequence; labels come mostly
 * from PropertiesUtil keys and a few from ApplicationBundle. getCodeSample feeds a sample file per
 * page, and every @NotNull parameter is checked through $$$reportNull$$$0, which throws
 * IllegalArgumentException.
 */
package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.utils.PropertiesUtil;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationBundle;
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
 * Class JavaScriptCodeStyleSettingsProvider
 */
public class JavaScriptCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    /**
     * Labels of the three brace placement choices used for the class and other brace options.
     * Index i here pairs with index i of JS_BRACE_PLACEMENT_VALUES, so the two arrays must keep
     * the same length and order.
     */
    private static final String[] JS_BRACE_PLACEMENT_OPTIONS = {
        ApplicationBundle.message("wrapping.brace.placement.end.of.line"),
        ApplicationBundle.message("wrapping.brace.placement.next.line.if.wrapped"),
        ApplicationBundle.message("wrapping.brace.placement.next.line")
    };
    /**
     * Setting values stored for the choice at the same index in JS_BRACE_PLACEMENT_OPTIONS; for
     * example, picking the second label stores CodeStyleSettings.NEXT_LINE_IF_WRAPPED.
     */
    private static final int[] JS_BRACE_PLACEMENT_VALUES = {
        CodeStyleSettings.END_OF_LINE, CodeStyleSettings.NEXT_LINE_IF_WRAPPED,
        CodeStyleSettings.NEXT_LINE
    };

    /**
     * class MyCodeStyleAbstractConfigurable
     */
    private static class MyCodeStyleAbstractConfigurable extends CodeStyleAbstractConfigurable {
        /**
         * Passes "JavaScript" as the display name of the configurable, together with the settings
         * and the model settings handed to createConfigurable.
         */
        MyCodeStyleAbstractConfigurable(CodeStyleSettings settings, CodeStyleSettings modelSettings) {
            super(settings, modelSettings, "JavaScript");
        }

        /**
         * The panel is given both the configurable's current settings from getCurrentSettings()
         * and the settings passed in here.
         */
        protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
            return new JavaScriptCodeStyleMainPanel(this.getCurrentSettings(), settings);
        }

        /**
         * Get help topic.
         *
         * @return HelpTopic
         */
        public String getHelpTopic() {
            // Fixed help topic id returned whenever help is requested for this page.
            return "reference.settingsdialog.codestyle.javascript";
        }
    }

    /**
     * Create configurable.
     *
     * @param settings Code style setting.
     * @param modelSettings Model code style setting.
     * @return configurable.
     */
    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings,
        @NotNull CodeStyleSettings modelSettings) {
        // Index 0 maps to parameter name settings and method createConfigurable in
        // $$$reportNull$$$0; a null throws before any configurable is built.
        if (settings == null) {
            $$$reportNull$$$0(0);
        }

        if (modelSettings == null) {
            $$$reportNull$$$0(1);
        }
        // Each call returns a new configurable wrapping the given settings; nothing is cached
        // between calls.
        return new MyCodeStyleAbstractConfigurable(settings, modelSettings);
    }

    /**
     * Create custom configuration.
     *
     * @param settings Code style setting.
     * @return Custom configuration.
     */
    @Nullable
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        // Creates the holder whose fields the showCustomOption calls below refer to by name, such
        // as SPACE_WITHIN_ARRAY_BRACKETS.
        return new JavaScriptCodeStyleSettings(settings);
    }

    /**
     * Dispatches on the settings page type: spacing, blank lines and wrapping get the tailored
     * option lists, and the commenter page shows only two comment options.
     */
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
        @NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        if (consumer == null) {
            $$$reportNull$$$0(2);
        }

        if (settingsType == null) {
            $$$reportNull$$$0(3);
        }

        if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS) {
            customizeSpacingSettings(consumer);
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS) {
            // The blank lines and wrapping helpers take the settings class as a parameter; here
            // their custom options are bound to JavaScriptCodeStyleSettings.
            customizeBlankLinesSettings(consumer, JavaScriptCodeStyleSettings.class);
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            customizeWrappingBraces(consumer, JavaScriptCodeStyleSettings.class);
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.COMMENTER_SETTINGS) {
            // Only the first-column and add-space line comment options are shown; their starting
            // values are set in customizeDefaults.
            consumer.showStandardOptions(new String[] {
                CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_AT_FIRST_COLUMN.name(),
                CodeStyleSettingsCustomizable.CommenterOption.LINE_COMMENT_ADD_SPACE.name()
            });
        } else {
            // Reached for INDENT_SETTINGS and any other page type not matched above, showing every
            // standard option for that page.
            consumer.showAllStandardOptions();
        }

    }

    /**
     * Thin wrapper that applies the shared spacing layout with JavaScriptCodeStyleSettings as the
     * class holding the custom options.
     */
    private void customizeSpacingSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        if (consumer == null) {
            $$$reportNull$$$0(4);
        }

        customizeJsOrTsSpacingSettings(consumer, JavaScriptCodeStyleSettings.class);
    }

    /**
     * Sets the starting commenter values: line comments are not forced to the first column, and a
     * space is added after the comment marker. indentOptions is checked for null but left
     * unchanged.
     */
    @Override
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
        @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
        if (commonSettings == null) {
            $$$reportNull$$$0(5);
        }

        if (indentOptions == null) {
            $$$reportNull$$$0(6);
        }

        commonSettings.LINE_COMMENT_AT_FIRST_COLUMN = false;
        commonSettings.LINE_COMMENT_ADD_SPACE = true;
    }

    /**
     * Shows seven standard before-parentheses options and relabels the two method ones in function
     * terms. It then adds two custom options under the group name read from
     * SPACES_BEFORE_PARENTHESES, so they share the standard options' group.
     */
    private static void customizeSpacingBeforeParentheses(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(7);
        }

        consumer.showStandardOptions(new String[] {
            "SPACE_BEFORE_METHOD_PARENTHESES", "SPACE_BEFORE_METHOD_CALL_PARENTHESES",
            "SPACE_BEFORE_IF_PARENTHESES", "SPACE_BEFORE_FOR_PARENTHESES", "SPACE_BEFORE_WHILE_PARENTHESES",
            "SPACE_BEFORE_SWITCH_PARENTHESES", "SPACE_BEFORE_CATCH_PARENTHESES"
        });
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_CALL_PARENTHESES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.function.call.parentheses"));
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_PARENTHESES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.function.declaration.parentheses"));
        // The group name is read once and reused for both custom options below.
        String groupName = CodeStyleSettingsCustomizableOptions.getInstance().SPACES_BEFORE_PARENTHESES;
        consumer.showCustomOption(codeStyleSetting, "SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION",
            PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.in.function.expression"),
            groupName, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION",
            PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.in.async.arrow.function"),
            groupName, new Object[0]);
    }

    /**
     * Shows nine standard operator spacing options and relabels the unary one. It then adds three
     * custom options under SPACES_AROUND_OPERATORS, each with an empty Object array, so no choice
     * list is passed.
     */
    private static void customizeSpacingAroundOperators(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(8);
        }

        consumer.showStandardOptions(new String[] {
            "SPACE_AROUND_ASSIGNMENT_OPERATORS", "SPACE_AROUND_LOGICAL_OPERATORS",
            "SPACE_AROUND_EQUALITY_OPERATORS", "SPACE_AROUND_RELATIONAL_OPERATORS", "SPACE_AROUND_BITWISE_OPERATORS",
            "SPACE_AROUND_ADDITIVE_OPERATORS", "SPACE_AROUND_MULTIPLICATIVE_OPERATORS",
            "SPACE_AROUND_SHIFT_OPERATORS", "SPACE_AROUND_UNARY_OPERATOR"
        });
        consumer.renameStandardOption("SPACE_AROUND_UNARY_OPERATOR",
            PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.unary.additive.operators"));
        consumer.showCustomOption(codeStyleSetting, "SPACE_AROUND_OPERATORS_ARROW_FUNCTION",
            PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.arrow.function"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_AROUND_OPERATORS, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_AROUND_OPERATORS_BEFORE_UNARY",
            PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.before.unary"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_AROUND_OPERATORS, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_AROUND_OPERATORS_AFTER_UNARY",
            PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.after.unary"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_AROUND_OPERATORS, new Object[0]);
    }

    /**
     * Within group: shows nine standard options, relabels three so brackets and method parentheses
     * read as index access and function terms, and adds four custom options under SPACES_WITHIN.
     */
    private static void customizeWithinParentheses(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(9);
        }

        consumer.showStandardOptions(new String[] {
            "SPACE_WITHIN_PARENTHESES", "SPACE_WITHIN_BRACKETS", "SPACE_WITHIN_METHOD_CALL_PARENTHESES",
            "SPACE_WITHIN_METHOD_PARENTHESES", "SPACE_WITHIN_IF_PARENTHESES", "SPACE_WITHIN_WHILE_PARENTHESES",
            "SPACE_WITHIN_FOR_PARENTHESES", "SPACE_WITHIN_CATCH_PARENTHESES", "SPACE_WITHIN_SWITCH_PARENTHESES"
        });
        consumer.renameStandardOption(
            "SPACE_WITHIN_BRACKETS",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.index.access.brackets"));
        consumer.renameStandardOption("SPACE_WITHIN_METHOD_CALL_PARENTHESES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.function.call.parentheses"));
        consumer.renameStandardOption("SPACE_WITHIN_METHOD_PARENTHESES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.function.declaration.parentheses"));
        consumer.showCustomOption(codeStyleSetting, "SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.es6.import.export.braces"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_WITHIN_ARRAY_BRACKETS",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.array.brackets"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_WITHIN_INTERPOLATION_EXPRESSIONS",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.interpolation.expressions"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_WITHIN_OBJECT_LITERAL_BRACES",
            PropertiesUtil.getInstance().getProperty("checkbox.space.within.object.literal.braces"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_WITHIN, new Object[0]);
    }

    /**
     * Other group: comma and semicolon options, plus five custom options under SPACES_OTHER for
     * key-value separators, the spread dots and generator asterisks.
     */
    private static void customizeOtherParentheses(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(10);
        }

        consumer.showStandardOptions(new String[] {"SPACE_BEFORE_COMMA", "SPACE_AFTER_COMMA", "SPACE_BEFORE_SEMICOLON"});
        consumer.showCustomOption(codeStyleSetting, "SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR",
            PropertiesUtil.getInstance().getProperty("checkbox.space.other.before.keyvalue.separator"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR",
            PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.keyvalue.separator"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_OTHER_AFTER_DOT_DOT_DOT",
            PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.dot.dot.dot"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_OTHER_BEFORE_ASTERISK_GENERATOR",
            PropertiesUtil.getInstance().getProperty("checkbox.space.other.before.asterisk.generator"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
        consumer.showCustomOption(codeStyleSetting, "SPACE_OTHER_AFTER_ASTERISK_GENERATOR",
            PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.asterisk.generator"),
            CodeStyleSettingsCustomizableOptions.getInstance().SPACES_OTHER, new Object[0]);
    }

    /**
     * Public and parameterised by the settings class, so any subclass of
     * JavaScriptCodeStyleSettings can reuse this spacing layout; custom options are looked up on
     * the class passed in.
     */
    public static void customizeJsOrTsSpacingSettings(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(11);
        }

        // Groups are filled one after another in this order: before parentheses, around operators,
        // before left brace, before keywords, within, ternary, other.
        customizeSpacingBeforeParentheses(consumer, codeStyleSetting);
        customizeSpacingAroundOperators(consumer, codeStyleSetting);
        consumer.showStandardOptions(new String[] {
            "SPACE_BEFORE_METHOD_LBRACE", "SPACE_BEFORE_IF_LBRACE", "SPACE_BEFORE_ELSE_LBRACE",
            "SPACE_BEFORE_WHILE_LBRACE", "SPACE_BEFORE_FOR_LBRACE", "SPACE_BEFORE_DO_LBRACE",
            "SPACE_BEFORE_SWITCH_LBRACE", "SPACE_BEFORE_TRY_LBRACE", "SPACE_BEFORE_CATCH_LBRACE",
            "SPACE_BEFORE_FINALLY_LBRACE", "SPACE_BEFORE_CLASS_LBRACE"
        });
        // Only the method entry is relabelled, to read as a function brace; the other left brace
        // entries keep their standard labels.
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_LBRACE",
            PropertiesUtil.getInstance().getProperty("checkbox.space.before.left.brace.function"));
        consumer.showStandardOptions(new String[] {
            "SPACE_BEFORE_ELSE_KEYWORD", "SPACE_BEFORE_WHILE_KEYWORD",
            "SPACE_BEFORE_CATCH_KEYWORD", "SPACE_BEFORE_FINALLY_KEYWORD"
        });
        customizeWithinParentheses(consumer, codeStyleSetting);
        // Ternary operator spacing options are shown between the within group and the other group.
        consumer.showStandardOptions(new String[] {
            "SPACE_BEFORE_QUEST", "SPACE_AFTER_QUEST", "SPACE_BEFORE_COLON", "SPACE_AFTER_COLON"
        });
        customizeOtherParentheses(consumer, codeStyleSetting);
    }

    /**
     * Shows five standard blank line options, then adds BLANK_LINES_AROUND_FUNCTION from the given
     * settings class under the BLANK_LINES group.
     */
    public static void customizeBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(12);
        }

        consumer.showStandardOptions(new String[] {
            "KEEP_BLANK_LINES_IN_CODE", "BLANK_LINES_AFTER_IMPORTS",
            "BLANK_LINES_AROUND_CLASS", "BLANK_LINES_AROUND_FIELD", "BLANK_LINES_AROUND_METHOD"
        });
        consumer.showCustomOption(codeStyleSetting, "BLANK_LINES_AROUND_FUNCTION",
            PropertiesUtil.getInstance().getProperty("blank.lines.around.function"),
            CodeStyleSettingsCustomizableOptions.getInstance().BLANK_LINES, new Object[0]);
    }

    /**
     * Shows the standard wrapping list first, because the renames that follow target option names
     * from that list. It then adds brace style, call chain, object, variable declaration and
     * import/export options from the settings class.
     */
    public static void customizeWrappingBraces(@NotNull CodeStyleSettingsCustomizable consumer,
        Class<? extends JavaScriptCodeStyleSettings> codeStyleSetting) {
        if (consumer == null) {
            $$$reportNull$$$0(13);
        }

        customizeWrappingStandardOptions(consumer);
        consumer.renameStandardOption("METHOD_BRACE_STYLE",
            PropertiesUtil.getInstance().getProperty("wrapping.brace.placement.function.declaration"));
        // The function expression brace style uses the platform's own placement labels and values,
        // while the class and other brace styles below use the three-entry arrays declared at the
        // top.
        consumer.showCustomOption(codeStyleSetting, "FUNCTION_EXPRESSION_BRACE_STYLE",
            PropertiesUtil.getInstance().getProperty("wrapping.brace.placement.function.expression"),
            CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_BRACES,
            new Object[] {CodeStyleSettingsCustomizableOptions.getInstance().BRACE_PLACEMENT_OPTIONS, CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES
            });
        // This label comes from ApplicationBundle rather than PropertiesUtil; the Object array
        // pairs labels with stored values by index.
        consumer.showCustomOption(codeStyleSetting, "CLASS_BRACE_STYLE",
            ApplicationBundle.message("wrapping.brace.placement.class.declaration"),
            CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_BRACES,
            new Object[] {JS_BRACE_PLACEMENT_OPTIONS, JS_BRACE_PLACEMENT_VALUES});
        consumer.showCustomOption(codeStyleSetting, "BRACE_STYLE", ApplicationBundle.message("wrapping.brace.placement.other"),
            CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_BRACES,
            new Object[] {JS_BRACE_PLACEMENT_OPTIONS, JS_BRACE_PLACEMENT_VALUES});
        consumer.renameStandardOption("METHOD_PARAMETERS_WRAP",
            PropertiesUtil.getInstance().getProperty("wrapping.function.declaration.parameters"));
        consumer.renameStandardOption("CALL_PARAMETERS_WRAP",
            PropertiesUtil.getInstance().getProperty("wrapping.function.call.arguments"));
        consumer.renameStandardOption("EXTENDS_KEYWORD_WRAP",
            PropertiesUtil.getInstance().getProperty("wrapping.extends.keyword"));
        // The call chain dot option goes in the WRAPPING_CALL_CHAIN group with no choice list.
        consumer.showCustomOption(codeStyleSetting, "WRAPPING_CALL_CHAIN_DOT",
            PropertiesUtil.getInstance().getProperty("wrapping.call.chain.dot"),
            CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_CALL_CHAIN, new Object[0]);
        consumer.renameStandardOption("ARRAY_INITIALIZER_WRAP",
            PropertiesUtil.getInstance().getProperty("wrapping.arrays"));
        consumer.renameStandardOption("ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE",
            PropertiesUtil.getInstance().getProperty("wrapping.array.new.line.after.bracket"));
        consumer.renameStandardOption("ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE",
            PropertiesUtil.getInstance().getProperty("wrapping.array.new.line.close.bracket"));
        // Passes no group name and uses the platform's wrap labels and values as the choice list.
        // The same pattern repeats for variable declarations and import/export.
        consumer.showCustomOption(codeStyleSetting, "WRAPPING_OBJECTS",
            PropertiesUtil.getInstance().getProperty("wrapping.objects"), null, new Object[] {
                CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES
            });
        consumer.showCustomOption(codeStyleSetting, "WRAPPING_VARIABLE_DECLARATIONS",
            PropertiesUtil.getInstance().getProperty("wrapping.variable.declarations"), null, new Object[] {
                CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES
            });
        consumer.showCustomOption(codeStyleSetting, "WRAPPING_ES6_IMPORT_EXPORT",
            PropertiesUtil.getInstance().getProperty("wrapping.es6.import.export"), null, new Object[] {
                CodeStyleSettingsCustomizableOptions.getInstance().WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES
            });
    }

    /**
     * Lists every standard wrapping, brace, alignment and new-line option the page shows.
     * customizeWrappingBraces expects METHOD_BRACE_STYLE, METHOD_PARAMETERS_WRAP,
     * CALL_PARAMETERS_WRAP, EXTENDS_KEYWORD_WRAP and the three ARRAY_INITIALIZER names to be in
     * this list when it renames them.
     */
    private static void customizeWrappingStandardOptions(@NotNull CodeStyleSettingsCustomizable consumer) {
        if (consumer == null) {
            $$$reportNull$$$0(14);
        }

        consumer.showStandardOptions(new String[] {
            "RIGHT_MARGIN", "WRAP_ON_TYPING", "KEEP_LINE_BREAKS", "METHOD_BRACE_STYLE",
            "IF_BRACE_FORCE", "DOWHILE_BRACE_FORCE", "WHILE_BRACE_FORCE", "CALL_PARAMETERS_WRAP",
            "CALL_PARAMETERS_LPAREN_ON_NEXT_LINE", "CALL_PARAMETERS_RPAREN_ON_NEXT_LINE", "METHOD_PARAMETERS_WRAP",
            "METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE", "METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE",
            "METHOD_CALL_CHAIN_WRAP", "EXTENDS_KEYWORD_WRAP", "PARENTHESES_EXPRESSION_LPAREN_WRAP",
            "PARENTHESES_EXPRESSION_RPAREN_WRAP", "BINARY_OPERATION_WRAP", "BINARY_OPERATION_SIGN_ON_NEXT_LINE",
            "TERNARY_OPERATION_WRAP", "TERNARY_OPERATION_SIGNS_ON_NEXT_LINE", "FOR_BRACE_FORCE",
            "FOR_STATEMENT_WRAP", "FOR_STATEMENT_LPAREN_ON_NEXT_LINE", "FOR_STATEMENT_RPAREN_ON_NEXT_LINE",
            "ARRAY_INITIALIZER_WRAP", "ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE",
            "ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE", "ASSIGNMENT_WRAP", "PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE",
            "LABELED_STATEMENT_WRAP", "ALIGN_MULTILINE_PARAMETERS", "INDENT_WHEN_CASES",
            "ALIGN_MULTILINE_TERNARY_OPERATION", "ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION",
            "ALIGN_MULTILINE_FOR", "ELSE_ON_NEW_LINE", "WHILE_ON_NEW_LINE",
            "CATCH_ON_NEW_LINE", "FINALLY_ON_NEW_LINE", "INDENT_CASE_FROM_SWITCH", "SPECIAL_ELSE_IF_TREATMENT"});
    }

    /**
     * Get code sample.
     *
     * @param settingsType Settings page type.
     * @return String string.
     */
    @Nullable
    public String getCodeSample(@NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        if (settingsType == null) {
            $$$reportNull$$$0(15);
        }

        // Four page types read their sample file located relative to this class. Any other type,
        // for example COMMENTER_SETTINGS, reaches the final branch and gets an empty string.
        if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "TabIndentsSample.js");
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "SpacingSample.js");
        } else if (settingsType == LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "BlankLinesSample.js");
        } else {
            return settingsType == LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS
                ?
                    CodeStyleAbstractPanel.readFromFile(this.getClass(), "WrappingBracesSample.js") : "";
        }
    }

    /**
     * Get language.
     *
     * @return language.
     */
    public Language getLanguage() {
        // Ties this provider's settings to the JavaScriptLanguage singleton.
        return JavaScriptLanguage.INSTANCE;
    }

    public IndentOptionsEditor getIndentOptionsEditor() {
        // Supplies a JavaScript-specific editor for the indent options, created anew on each call.
        return new JavaScriptIndentOptionsEditor();
    }

    private static void $$$reportNull$$$0(int argumentIndex) {
        Object[] parts = new Object[3];
        switch(argumentIndex) {
            // Index 0 and any unlisted index both name the settings parameter.
            case 0:
            default:
                parts[0] = "settings";
                break;
            case 1:
                parts[0] = "modelSettings";
                break;
            case 2:
            // All ten consumer indices share one parameter name; the second switch tells the
            // methods apart.
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                parts[0] = "consumer";
                break;
            case 3:
            // Index 3 comes from customizeSettings and index 15 from getCodeSample, both naming
            // settingsType.
            case 15:
                parts[0] = "settingsType";
                break;
            case 5:
                parts[0] = "commonSettings";
                break;
            case 6:
                parts[0] = "indentOptions";
        }

        parts[1] = "com/huawei/ace/language/codestyle/JavaScriptCodeStyleSettingsProvider";
        switch(argumentIndex) {
            case 2:
            case 3:
                parts[2] = "customizeSettings";
                break;
            case 4:
                parts[2] = "customizeSpacingSettings";
                break;
            case 5:
            case 6:
                parts[2] = "customizeDefaults";
                break;
            case 7:
                parts[2] = "customizeSpacingBeforeParentheses";
                break;
            case 8:
                parts[2] = "customizeSpacingAroundOperators";
                break;
            case 9:
                parts[2] = "customizeWithinParentheses";
                break;
            case 10:
                parts[2] = "customizeOtherParentheses";
                break;
            case 11:
                parts[2] = "customizeJsOrTsSpacingSettings";
                break;
            case 12:
                parts[2] = "customizeBlankLinesSettings";
                break;
            case 13:
                parts[2] = "customizeWrappingBraces";
                break;
            case 14:
                parts[2] = "customizeWrappingStandardOptions";
                break;
            case 15:
                parts[2] = "getCodeSample";
                break;
            // Indices 0 and 1, and any index not listed above, are attributed to
            // createConfigurable.
            default:
                parts[2] = "createConfigurable";
        }

        // parts is passed as the varargs array, filling the three %s placeholders in order.
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", parts);
        // The exception is always thrown, so callers never continue past a null @NotNull argument.
        throw new IllegalArgumentException(message);
    }
}
