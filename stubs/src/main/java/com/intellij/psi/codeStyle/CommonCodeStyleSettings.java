/*
 * Stand-in for the host's language-common code style (absent from intellij-core): the option fields the
 * formatters read, with the host's defaults, and the indent options.
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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

    public CommonCodeStyleSettings(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public IndentOptions getIndentOptions() {
        return indentOptions;
    }

    public IndentOptions initIndentOptions() {
        indentOptions = new IndentOptions();
        return indentOptions;
    }
}
