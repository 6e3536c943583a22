/*
 * Stand-in for the host's language-common code style (absent from intellij-core): the option fields the
 * formatters read, with the host's defaults, and the indent options.
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public class CommonCodeStyleSettings {
    public static final int DO_NOT_WRAP = 0x00;
    public static final int WRAP_AS_NEEDED = 0x01;
    public static final int WRAP_ALWAYS = 0x02;
    public static final int WRAP_ON_EVERY_ITEM = 0x04;

    public static final int END_OF_LINE = 1;
    public static final int NEXT_LINE = 2;
    public static final int NEXT_LINE_SHIFTED = 3;
    public static final int NEXT_LINE_SHIFTED2 = 4;
    public static final int NEXT_LINE_IF_WRAPPED = 5;

    /** Marks an int option that holds one of the wrap constants. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface WrapConstant {
    }

    /** Marks an int option that holds one of the brace placement constants. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BraceStyleConstant {
    }

    /** Indent sizes and tab use. */
    public static class IndentOptions implements Cloneable {
        public int INDENT_SIZE = 4;
        public int CONTINUATION_INDENT_SIZE = 8;
        public int TAB_SIZE = 4;
        public boolean USE_TAB_CHARACTER = false;
        public boolean SMART_TABS = false;
        public int LABEL_INDENT_SIZE = 0;
        public boolean LABEL_INDENT_ABSOLUTE = false;
        public boolean USE_RELATIVE_INDENTS = false;

        @Override
        public IndentOptions clone() {
            try {
                return (IndentOptions) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Language language;
    private IndentOptions indentOptions = new IndentOptions();

    public boolean KEEP_LINE_BREAKS = true;
    public int KEEP_BLANK_LINES_IN_CODE = 2;
    public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
    public int KEEP_BLANK_LINES_BEFORE_RBRACE = 2;
    public int BLANK_LINES_AROUND_CLASS = 1;
    public int BLANK_LINES_AROUND_FIELD = 0;
    public int BLANK_LINES_AROUND_METHOD = 1;
    public int BLANK_LINES_AROUND_FIELD_IN_INTERFACE = 0;
    public int BLANK_LINES_AROUND_METHOD_IN_INTERFACE = 1;
    public int BLANK_LINES_AFTER_IMPORTS = 1;
    public int BRACE_STYLE = END_OF_LINE;
    public int CLASS_BRACE_STYLE = END_OF_LINE;
    public int METHOD_BRACE_STYLE = END_OF_LINE;
    public boolean SPACE_AFTER_COMMA = true;
    public boolean SPACE_BEFORE_COMMA = false;
    public boolean SPACE_AFTER_COLON = true;
    public boolean SPACE_BEFORE_COLON = true;
    public boolean SPACE_BEFORE_SEMICOLON = false;
    public boolean SPACE_WITHIN_PARENTHESES = false;
    public boolean SPACE_WITHIN_BRACKETS = false;
    public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
    public int CALL_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int METHOD_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int METHOD_CALL_CHAIN_WRAP = DO_NOT_WRAP;
    public int BINARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int ASSIGNMENT_WRAP = DO_NOT_WRAP;
    public int ARRAY_INITIALIZER_WRAP = DO_NOT_WRAP;
    public int RIGHT_MARGIN = -1;
    public boolean LINE_COMMENT_AT_FIRST_COLUMN = true;
    public boolean LINE_COMMENT_ADD_SPACE = false;
    /** Whether Reformat Code also rearranges (1: always). */
    public int FORCE_REARRANGE_MODE = 0;
    private com.intellij.psi.codeStyle.arrangement.ArrangementSettings arrangementSettings;

    public static final int DO_NOT_FORCE = 0;
    public static final int FORCE_BRACES_IF_MULTILINE = 1;
    public static final int FORCE_BRACES_ALWAYS = 3;

    public boolean SPACE_BEFORE_METHOD_LBRACE = true;
    public boolean SPACE_BEFORE_CLASS_LBRACE = true;
    public boolean SPACE_BEFORE_SWITCH_LBRACE = true;
    public boolean SPECIAL_ELSE_IF_TREATMENT = true;
    public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
    public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
    public boolean CASE_STATEMENT_ON_NEW_LINE = true;
    public boolean SPACE_BEFORE_WHILE_LBRACE = true;
    public boolean SPACE_BEFORE_WHILE_KEYWORD = true;
    public boolean SPACE_BEFORE_TRY_LBRACE = true;
    public boolean SPACE_BEFORE_SWITCH_PARENTHESES = true;
    public boolean SPACE_BEFORE_QUEST = true;
    public boolean SPACE_BEFORE_IF_PARENTHESES = true;
    public boolean SPACE_BEFORE_IF_LBRACE = true;
    public boolean SPACE_BEFORE_FOR_LBRACE = true;
    public boolean SPACE_BEFORE_FINALLY_LBRACE = true;
    public boolean SPACE_BEFORE_FINALLY_KEYWORD = true;
    public boolean SPACE_BEFORE_ELSE_LBRACE = true;
    public boolean SPACE_BEFORE_ELSE_KEYWORD = true;
    public boolean SPACE_BEFORE_DO_LBRACE = true;
    public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;
    public boolean SPACE_BEFORE_CATCH_LBRACE = true;
    public boolean SPACE_BEFORE_CATCH_KEYWORD = true;
    public boolean SPACE_AROUND_SHIFT_OPERATORS = true;
    public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
    public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
    public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
    public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
    public boolean SPACE_AROUND_BITWISE_OPERATORS = true;
    public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
    public boolean SPACE_AFTER_QUEST = true;
    public boolean INDENT_CASE_FROM_SWITCH = true;
    public boolean ALIGN_MULTILINE_PARAMETERS = true;
    public boolean ALIGN_MULTILINE_FOR = true;
    public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
    public boolean ALIGN_MULTILINE_BINARY_OPERATION = false;
    public boolean ALIGN_MULTILINE_EXTENDS_LIST = false;
    public int EXTENDS_LIST_WRAP = DO_NOT_WRAP;
    public boolean SPACE_BEFORE_METHOD_PARENTHESES = false;
    public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_AROUND_UNARY_OPERATOR = false;
    public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;
    public boolean TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE = false;
    public boolean ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION = false;
    public boolean SPACE_WITHIN_WHILE_PARENTHESES = false;
    public boolean SPACE_WITHIN_METHOD_PARENTHESES = false;
    public boolean PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE = false;
    public boolean ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE = false;
    public boolean ALIGN_MULTILINE_TERNARY_OPERATION = false;
    public boolean WHILE_ON_NEW_LINE = false;
    public boolean SPACE_WITHIN_SWITCH_PARENTHESES = false;
    public boolean SPACE_WITHIN_IF_PARENTHESES = false;
    public boolean SPACE_WITHIN_FOR_PARENTHESES = false;
    public boolean SPACE_WITHIN_CATCH_PARENTHESES = false;
    public boolean PARENTHESES_EXPRESSION_RPAREN_WRAP = false;
    public boolean PARENTHESES_EXPRESSION_LPAREN_WRAP = false;
    public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean KEEP_SIMPLE_METHODS_IN_ONE_LINE = false;
    public boolean KEEP_SIMPLE_BLOCKS_IN_ONE_LINE = false;
    public boolean FOR_STATEMENT_RPAREN_ON_NEXT_LINE = false;
    public boolean FOR_STATEMENT_LPAREN_ON_NEXT_LINE = false;
    public boolean FINALLY_ON_NEW_LINE = false;
    public boolean ELSE_ON_NEW_LINE = false;
    public boolean CATCH_ON_NEW_LINE = false;
    public int TERNARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int FOR_STATEMENT_WRAP = DO_NOT_WRAP;
    public int EXTENDS_KEYWORD_WRAP = DO_NOT_WRAP;
    public int BLANK_LINES_BEFORE_METHOD_BODY = 0;
    public int IF_BRACE_FORCE = DO_NOT_FORCE;
    public int DOWHILE_BRACE_FORCE = DO_NOT_FORCE;
    public int WHILE_BRACE_FORCE = DO_NOT_FORCE;
    public int FOR_BRACE_FORCE = DO_NOT_FORCE;

    public CommonCodeStyleSettings(Language language) {
        this.language = language;
    }

    private CodeStyleSettings rootSettings;

    /** The settings these belong to; made on first use when the language's settings stand alone. */
    public @NotNull CodeStyleSettings getRootSettings() {
        if (rootSettings == null) {
            rootSettings = this instanceof CodeStyleSettings ? (CodeStyleSettings) this : new CodeStyleSettings();
        }
        return rootSettings;
    }

    void setRootSettings(CodeStyleSettings rootSettings) {
        this.rootSettings = rootSettings;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * This never returns null here, because every instance starts with its own IndentOptions; the
     * host's getter is marked nullable and gives null for settings that set up no indent options.
     */
    public IndentOptions getIndentOptions() {
        return indentOptions;
    }

    /** The language's own arrangement rules, kept with its settings (the rearranger here orders by its defaults). */
    public void setArrangementSettings(@NotNull com.intellij.psi.codeStyle.arrangement.ArrangementSettings settings) {
        // The settings are stored, but this stub has no getter, so nothing reads them back; the
        // host's class also returns them through getArrangementSettings.
        arrangementSettings = settings;
    }
}
