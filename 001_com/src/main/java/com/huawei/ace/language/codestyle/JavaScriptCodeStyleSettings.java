/*
 * Holds the JavaScript formatting options (spacing, wrapping and braces, eTS type and struct
 * layout, imports, and name prefixes) as public mutable fields. The custom code style mechanism
 * stores them under the tag name passed to the constructor. The second constructor lets subclasses
 * keep the same fields under a tag of their own, so eTS, TypeScript and JavaScript keep separate
 * values. getSettings resolves an element to the instance for its language, and the import flags
 * are the ones the imports panel edits.
 */
package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.codestyle.extendtypescript.ExtendTypeScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.typescript.TypeScriptCodeStyleSettings;
import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JavaScriptCodeStyleSettings extends CustomCodeStyleSettings {

    // Spaces
    public boolean SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION = true;
    public boolean SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION = true;
    public boolean SPACE_AROUND_OPERATORS_ARROW_FUNCTION = true;
    public boolean SPACE_AROUND_OPERATORS_BEFORE_UNARY = false;
    public boolean SPACE_AROUND_OPERATORS_AFTER_UNARY = false;
    public boolean SPACE_WITHIN_ARRAY_BRACKETS = false;
    public boolean SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES = true;
    public boolean SPACE_WITHIN_INTERPOLATION_EXPRESSIONS = false;
    public boolean SPACE_WITHIN_OBJECT_LITERAL_BRACES = true;
    public boolean SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR = false; // a: 2
    public boolean SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR = true;
    public boolean SPACE_OTHER_AFTER_DOT_DOT_DOT = false;
    public boolean SPACE_OTHER_BEFORE_ASTERISK_GENERATOR = false;
    public boolean SPACE_OTHER_AFTER_ASTERISK_GENERATOR = true;

    // Wrapping and Braces
    public int CLASS_BRACE_STYLE = 1;
    /**
     * Brace style values use the CodeStyleSettings constants, so they match the values the
     * platform's brace options expect.
     */
    public int BRACE_STYLE = CodeStyleSettings.END_OF_LINE;
    public int FUNCTION_EXPRESSION_BRACE_STYLE = CodeStyleSettings.END_OF_LINE;
    public int WRAPPING_VARIABLE_DECLARATIONS = CodeStyleSettings.WRAP_AS_NEEDED;
    public boolean WRAPPING_CALL_CHAIN_DOT = true;
    public int WRAPPING_ES6_IMPORT_EXPORT = 5;
    /**
     * Number of blank lines; 0 means none, as in the interface field default below.
     */
    public int BLANK_LINES_AROUND_FUNCTION = 1;

    // eTS begin
    public boolean SPACE_BEFORE_TYPE_COLON = false;
    public boolean SPACE_AFTER_TYPE_COLON = true;
    public boolean SPACE_AFTER_DOTS_IN_REST_PARAMETER = false;
    public boolean SPACE_WITHIN_OBJECT_TYPE_BRACES = true;
    public boolean SPACE_WITHIN_UNION_TYPES = true;
    public boolean SPACE_WITHIN_TYPE_ASSERTIONS = true;

    /**
     * Wrapping is off by default, so union types stay on one line unless this is changed.
     */
    public int WRAPPING_UNION_TYPES = CodeStyleSettings.DO_NOT_WRAP;
    public boolean ALIGN_UNION_TYPES = false;
    public int WRAPPING_OBJECTS = 5;

    /**
     * Fields in an interface get no blank lines around them, while methods get one.
     */
    public int BLANK_LINES_AROUND_FIELD_IN_INTERFACE = 0;
    public int BLANK_LINES_AROUND_METHOD_IN_INTERFACE = 1;

    public int BLANK_LINES_AROUND_FIELD_IN_STRUCT = 0;
    public int BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT = 1;
    // eTS end

    // Imports
    public boolean MERGE_IMPORTS = true;
    public boolean IMPORT_SORT_MEMBERS = true;
    public boolean IMPORT_SORT_MODULE_NAME = false;


    /**
     * Defaults to an underscore.
     */
    public String FIELD_PREFIX = "_";

    public String PROPERTY_PREFIX = "";

    public JavaScriptCodeStyleSettings(CodeStyleSettings container) {
        // The tag name is the element under which these fields are saved in the code style
        // settings.
        super("JavaScriptCodeStyleSettings", container);
    }

    /**
     * Used by subclasses so that each language's copy is stored under its own tag and does not
     * overwrite the JavaScript values.
     */
    public JavaScriptCodeStyleSettings(String tagName, CodeStyleSettings container) {
        super(tagName, container);
    }

    @NotNull
    @Override
    protected Language getLanguage() {
        // Ties these settings to the JavaScript language in the platform's code style handling.
        return JavaScriptLanguage.INSTANCE;
    }

    @NotNull
    public static JavaScriptCodeStyleSettings getSettings(@NotNull final PsiElement element) {
        Project project = element.getProject();
        PsiFile file = element.getContainingFile();
        // An element with no containing file falls back to the project's settings rather than
        // file-specific ones.
        CodeStyleSettings codeStyleSettings = file != null ? CodeStyle.getSettings(file) : CodeStyle.getSettings(project);
        // The eTS check runs first, so an element for which both checks hold gets eTS settings; an
        // element matching neither gets the plain JavaScript instance.
        if (AcePsiFileUtil.isInEtsFile(element)) {
            return codeStyleSettings.getCustomSettings(ExtendTypeScriptCodeStyleSettings.class);
        }
        if (AcePsiFileUtil.isInTsFile(element)) {
            return codeStyleSettings.getCustomSettings(TypeScriptCodeStyleSettings.class);
        }
        return codeStyleSettings.getCustomSettings(JavaScriptCodeStyleSettings.class);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Feeds the spacing, wrapping, eTS and import fields to Objects.hash in declaration order;
        // a newly added option only affects the hash once it is listed here too.
        return Objects.hash(SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION,
                SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION, SPACE_AROUND_OPERATORS_ARROW_FUNCTION,
                SPACE_AROUND_OPERATORS_BEFORE_UNARY, SPACE_AROUND_OPERATORS_AFTER_UNARY, SPACE_WITHIN_ARRAY_BRACKETS,
                SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES, SPACE_WITHIN_INTERPOLATION_EXPRESSIONS,
                SPACE_WITHIN_OBJECT_LITERAL_BRACES, SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR,
                SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR, SPACE_OTHER_AFTER_DOT_DOT_DOT,
                SPACE_OTHER_BEFORE_ASTERISK_GENERATOR, SPACE_OTHER_AFTER_ASTERISK_GENERATOR, CLASS_BRACE_STYLE,
                BRACE_STYLE, FUNCTION_EXPRESSION_BRACE_STYLE, WRAPPING_VARIABLE_DECLARATIONS, WRAPPING_CALL_CHAIN_DOT,
                WRAPPING_ES6_IMPORT_EXPORT, BLANK_LINES_AROUND_FUNCTION,

                // eTS begin
                SPACE_BEFORE_TYPE_COLON, SPACE_AFTER_TYPE_COLON, SPACE_AFTER_DOTS_IN_REST_PARAMETER,
                SPACE_WITHIN_OBJECT_TYPE_BRACES, SPACE_WITHIN_UNION_TYPES, SPACE_WITHIN_TYPE_ASSERTIONS,
                WRAPPING_UNION_TYPES, ALIGN_UNION_TYPES, WRAPPING_OBJECTS, BLANK_LINES_AROUND_FIELD_IN_INTERFACE,
                BLANK_LINES_AROUND_METHOD_IN_INTERFACE, BLANK_LINES_AROUND_FIELD_IN_STRUCT,
                BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT,
                // eTS end

                MERGE_IMPORTS, IMPORT_SORT_MEMBERS, IMPORT_SORT_MODULE_NAME
        );
    }
}
