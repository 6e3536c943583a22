/*
 * Holds the message keys for the code style options as interface fields, which are implicitly
 * public static final. Each key's prefix shows its group: "checkbox.space" keys are spacing
 * switches, "wrapping" and "align" keys are wrapping choices, and "blank.lines" keys are
 * blank-line counts. Within a group, the words after the prefix name the construct the option
 * covers.
 */
package com.huawei.ace.utils;

/**
 * Message keys of the code style options for spacing, wrapping and blank lines.
 */
public interface AceCodeStyleSettingsCustomizable {
    // Include function declaration
    String SPACES_BEFORE_PARENTHESES_FUNCTION_DECLARATION =
            "checkbox.space.before.parentheses.function.declaration.parentheses";

    // Include function call
    String SPACES_BEFORE_PARENTHESES_FUNCTION_CALL =
            "checkbox.space.before.parentheses.function.call.parentheses";

    // Include component declaration
    String SPACES_BEFORE_PARENTHESES_COMPONENT_DECLARATION =
            "checkbox.space.before.parentheses.component.parentheses";

    // Include component call
    String SPACES_BEFORE_PARENTHESES_COMPONENT_CALL =
            "checkbox.space.before.parentheses.component.call.parentheses";

    // Include function expression
    String SPACES_BEFORE_PARENTHESES_IN_FUNCTION_EXPRESSION =
            "checkbox.space.before.parentheses.in.function.expression";

    // Include async arrow function
    String SPACES_BEFORE_PARENTHESES_IN_ASYNC_ARROW_FUNCTION =
            "checkbox.space.before.parentheses.in.async.arrow.function";

    // Include unary additive operators
    String SPACE_AROUND_OPERATORS_UNARY_ADDITIVE_OPERATORS =
            "checkbox.space.around.operators.unary.additive.operators";

    // Include arrow function
    String SPACE_AROUND_OPERATORS_ARROW_FUNCTION = "checkbox.space.around.operators.arrow.function";

    /**
     * The before-unary and after-unary keys differ only in their last words, so they stay two
     * separate options.
     */
    String SPACE_AROUND_OPERATORS_BEFORE_UNARY = "checkbox.space.around.operators.before.unary";

    String SPACE_AROUND_OPERATORS_AFTER_UNARY = "checkbox.space.around.operators.after.unary";

    /**
     * Each left-brace key ends with the construct that the brace opens.
     */
    String SPACE_BEFORE_LEFT_BRACE_FUNCTION = "checkbox.space.before.left.brace.function";

    String SPACE_BEFORE_LEFT_BRACE_CLASS = "checkbox.space.before.left.brace.class";

    String SPACE_BEFORE_LEFT_BRACE_STRUCT = "checkbox.space.before.left.brace.struct";

    /**
     * The key writes componentstatement as one word, though the constant name splits it.
     */
    String SPACE_BEFORE_LEFT_BRACE_STRUCT_COMPONENT_STATEMENT =
            "checkbox.space.before.left.brace.componentstatement";

    /**
     * The key ends in "parentheses", which the constant name leaves out.
     */
    String SPACE_WITHIN_FUNCTION_DECLARATION = "checkbox.space.within.function.declaration.parentheses";

    /**
     * The key has no "declaration" word, unlike the function key above it.
     */
    String SPACE_WITHIN_COMPONENT_DECLARATION = "checkbox.space.within.component.parentheses";

    /**
     * This key covers index access brackets and is separate from the array brackets key below.
     */
    String SPACE_WITHIN_BRACKETS = "checkbox.space.within.index.access.brackets";

    String SPACE_WITHIN_FUNCTION_CALL = "checkbox.space.within.function.call.parentheses";

    String SPACE_WITHIN_COMPONENT_CALL = "checkbox.space.within.component.call.parentheses";

    String SPACE_WITHIN_ARRAY_BRACKETS = "checkbox.space.within.array.brackets";

    /**
     * These "within" keys cover braces, types and expressions rather than parentheses.
     */
    String SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES = "checkbox.space.within.es6.import.export.braces";

    String SPACE_WITHIN_INTERPOLATION_EXPRESSIONS = "checkbox.space.within.interpolation.expressions";

    String SPACE_WITHIN_OBJECT_TYPE_BRACES = "checkbox.space.within.object.type.braces";

    String SPACE_WITHIN_UNION_TYPES = "checkbox.space.within.union.types";

    String SPACE_WITHIN_TYPE_ASSERTIONS = "checkbox.space.within.type.assertions";

    String SPACE_WITHIN_OBJECT_LITERAL_BRACES = "checkbox.space.within.object.literal.braces";

    /**
     * The key-value keys spell keyvalue as one word, so any key added beside them must match that
     * spelling.
     */
    String SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR = "checkbox.space.other.before.keyvalue.separator";

    String SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR = "checkbox.space.other.after.keyvalue.separator";

    /**
     * These keys carry the "other" group word, which the constant names leave out.
     */
    String SPACE_OTHER_AFTER_DOT_DOT_DOT = "checkbox.space.other.after.dot.dot.dot";

    String SPACE_OTHER_BEFORE_ASTERISK_GENERATOR = "checkbox.space.other.before.asterisk.generator";

    String SPACE_OTHER_AFTER_ASTERISK_GENERATOR = "checkbox.space.other.after.asterisk.generator";

    /**
     * The key adds "other" and "reference" words that the constant name does not have.
     */
    String SPACE_BEFORE_TYPE_COLON = "checkbox.space.other.before.type.reference.colon";

    String SPACE_AFTER_TYPE_COLON = "checkbox.space.other.after.type.reference.colon";

    /**
     * The constant name shortens function to FUNC, but the key spells it out in full.
     */
    String WRAPPING_BRACE_PLACEMENT_FUNC_DECLARATION = "wrapping.brace.placement.function.declaration";

    String WRAPPING_BRACE_PLACEMENT_FUNC_EXPRESSION = "wrapping.brace.placement.function.expression";

    String WRAPPING_FUNC_DECLARATION_PARAMETERS = "wrapping.function.declaration.parameters";

    String WRAPPING_FUNC_CALL_ARGUMENTS = "wrapping.function.call.arguments";

    String WRAPPING_EXTENDS_KEYWORD = "wrapping.extends.keyword";

    /**
     * The two array keys below give the placement of line breaks after the opening bracket and
     * before the closing bracket.
     */
    String WRAPPING_ARRAYS = "wrapping.arrays";

    String WRAPPING_ARRAY_NEW_LINE_AFTER_BRACKET = "wrapping.array.new.line.after.bracket";

    String WRAPPING_ARRAY_NEW_LINE_CLOSE_BRACKET = "wrapping.array.new.line.close.bracket";

    String WRAPPING_VARIABLE_DECLARATIONS = "wrapping.variable.declarations";

    String WRAPPING_CALL_CHAIN_DOT = "wrapping.call.chain.dot";

    String WRAPPING_ES6_IMPORT_EXPORT = "wrapping.es6.import.export";

    String WRAPPING_UNION_TYPES = "wrapping.union.types";

    /**
     * The only key with the "align" prefix, although it sits among the wrapping keys.
     */
    String ALIGN_UNION_TYPES = "align.union.types";

    String WRAPPING_OBJECTS = "wrapping.objects";

    /**
     * The blank-line keys name the member kind first and then the type that contains it.
     */
    String BLANK_LINES_AROUND_FUNCTION = "blank.lines.around.function";

    String BLANK_LINES_AROUND_FIELD_IN_INTERFACE = "blank.lines.around.field.in.interface";

    String BLANK_LINES_AROUND_METHOD_IN_INTERFACE = "blank.lines.around.method.in.interface";

    String BLANK_LINES_AROUND_FIELD_IN_STRUCT = "blank.lines.around.field.in.struct";

    /**
     * The key writes componentstatement as one word, as the left-brace key does.
     */
    String BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT =
            "blank.lines.around.componentstatement.in.struct";
}
