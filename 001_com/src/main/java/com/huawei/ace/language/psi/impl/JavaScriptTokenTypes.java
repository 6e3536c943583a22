/*
 * Groups lexer token types and statement element types into fixed, read-only lists, so that other
 * code can classify an element with a single contains check. OPERATIONS is a superset of every
 * operator list below and adds only QMARK, COLON and AS. The smaller lists split those tokens into
 * categories. PLUS and MINUS sit in both the additive and the unary list, so membership alone does
 * not tell binary use from unary use. STATEMENT is the one list of node types rather than tokens.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JavaScriptTokenTypes {
    /**
     * Each list is Arrays.asList wrapped in Collections.unmodifiableList, so add or remove calls
     * throw UnsupportedOperationException and one caller cannot change the shared static instance
     * for everyone else; contains is a linear scan over the entries.
     */
    public static final List<IElementType> OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.ASSIGN,                 // '='
            JavaScriptTypes.STAR_ASSIGN,            // '*='
            JavaScriptTypes.SLASH_ASSIGN,           // '/='
            JavaScriptTypes.PERCENT_ASSIGN,         // '%='
            JavaScriptTypes.PLUS_ASSIGN,            // '+='
            JavaScriptTypes.MINUS_ASSIGN,           // '-='
            JavaScriptTypes.LESS_LESS_ASSIGN,       // '<<='
            JavaScriptTypes.GREATER_GREATER_ASSIGN, // '>>='
            JavaScriptTypes.GREATER_GREATER_GREATER_ASSIGN,  // '>>>='
            JavaScriptTypes.AMP_ASSIGN,             // '&='
            JavaScriptTypes.HAT_ASSIGN,             // '^='
            JavaScriptTypes.PIPE_ASSIGN,            // '|='
            JavaScriptTypes.STAR_STAR_ASSIGN,       // '**='
            JavaScriptTypes.QMARK,                  // '?'
            JavaScriptTypes.COLON,                  // ':'
            JavaScriptTypes.PIPE_PIPE,              // '||'
            JavaScriptTypes.AMP_AMP,                // '&&'
            JavaScriptTypes.PIPE,                   // '|'
            JavaScriptTypes.HAT,                    // '^'
            JavaScriptTypes.AMP,                    // '&'
            JavaScriptTypes.EQ_EQ,                  // '=='
            JavaScriptTypes.BANG_EQ,                // '!='
            JavaScriptTypes.EQ_EQ_EQ,               // '==='
            JavaScriptTypes.BANG_EQ_EQ,             // '!=='
            JavaScriptTypes.LESS,                   // '<'
            JavaScriptTypes.GREATER,                // '>'
            JavaScriptTypes.LESS_EQ,                // '<='
            JavaScriptTypes.GREATER_EQ,             // '>='
            JavaScriptTypes.INSTANCEOF,             // 'instanceof'
            JavaScriptTypes.IN,                     // 'in'
            JavaScriptTypes.LESS_LESS,              // '<<'
            JavaScriptTypes.GREATER_GREATER,        // '>>'
            JavaScriptTypes.GREATER_GREATER_GREATER,// '>>>'
            JavaScriptTypes.PLUS,                   // '+'
            JavaScriptTypes.MINUS,                  // '-'
            JavaScriptTypes.STAR,                   // '*'
            JavaScriptTypes.SLASH,                  // '/'
            JavaScriptTypes.PERCENT,                // '%'
            JavaScriptTypes.STAR_STAR,              // '**'
            JavaScriptTypes.AS,                     // 'as'
            JavaScriptTypes.DELETE,                 // 'delete'
            JavaScriptTypes.VOID,                   // 'void'
            JavaScriptTypes.TYPEOF,                 // 'typeof'
            JavaScriptTypes.TILDE,                  // '~'
            JavaScriptTypes.BANG                    // '!'
    ));

    /**
     * Plus and minus only; the same tokens also appear in UNARY_OPERATIONS, so a caller that needs
     * the binary meaning must check the surrounding node as well as the token.
     */
    public static final List<IElementType> ADDITIVE_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.PLUS, JavaScriptTypes.MINUS
    ));

    /**
     * '**' (exponentiation) is spaced as the multiplicative operators are.
     */
    public static final List<IElementType> MULTIPLICATIVE_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.STAR, JavaScriptTypes.SLASH, JavaScriptTypes.PERCENT, JavaScriptTypes.STAR_STAR
    ));

    /**
     * All thirteen plain and compound assignment tokens, the same set as the first entries of
     * OPERATIONS but in a different order; only membership, not position, matches between the two
     * lists.
     */
    public static final List<IElementType> ASSIGNMENT_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.ASSIGN,                 // '='
            JavaScriptTypes.PLUS_ASSIGN,            // '+='
            JavaScriptTypes.MINUS_ASSIGN,           // '-='
            JavaScriptTypes.STAR_ASSIGN,            // '*='
            JavaScriptTypes.SLASH_ASSIGN,           // '/='
            JavaScriptTypes.PERCENT_ASSIGN,         // '%='
            JavaScriptTypes.GREATER_GREATER_ASSIGN, // '>>='
            JavaScriptTypes.LESS_LESS_ASSIGN,       // '<<='
            JavaScriptTypes.GREATER_GREATER_GREATER_ASSIGN,  // '>>>='
            JavaScriptTypes.HAT_ASSIGN,             // '^='
            JavaScriptTypes.AMP_ASSIGN,             // '&='
            JavaScriptTypes.STAR_STAR_ASSIGN,       // '**='
            JavaScriptTypes.PIPE_ASSIGN             // '|='
    ));

    /**
     * Loose and strict equality and inequality; the strict forms are token types distinct from the
     * loose ones, so each of the four must be listed.
     */
    public static final List<IElementType> EQUALITY_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.EQ_EQ,                  // '=='
            JavaScriptTypes.BANG_EQ,                // '!='
            JavaScriptTypes.EQ_EQ_EQ,               // '==='
            JavaScriptTypes.BANG_EQ_EQ              // '!=='
    ));

    /**
     * Comparison tokens, including the keyword operators instanceof and in, which are grouped here
     * with '<' and '>' rather than with the other keyword operators.
     */
    public static final List<IElementType> RELATIONAL_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.LESS,                   // '<'
            JavaScriptTypes.GREATER,                // '>'
            JavaScriptTypes.LESS_EQ,                // '<='
            JavaScriptTypes.GREATER_EQ,             // '>='
            JavaScriptTypes.INSTANCEOF,             // 'instanceof'
            JavaScriptTypes.IN                      // 'in'
    ));

    /**
     * Single-character bitwise binary operators only; the shift operators and the unary '~' are
     * kept in their own lists.
     */
    public static final List<IElementType> BITWISE_OPERATORS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.PIPE,                   // '|'
            JavaScriptTypes.HAT,                    // '^'
            JavaScriptTypes.AMP                     // '&'
    ));

    /**
     * Short-circuit '||' and '&&' only; the conditional '?' and ':' are not included and appear
     * only in OPERATIONS.
     */
    public static final List<IElementType> LOGICAL_OPERATORS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.PIPE_PIPE,              // '||'
            JavaScriptTypes.AMP_AMP                 // '&&'
    ));

    /**
     * Left, signed right and unsigned right shifts; their compound-assignment forms belong to
     * ASSIGNMENT_OPERATIONS.
     */
    public static final List<IElementType> SHIFT_OPERATORS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.LESS_LESS,              // '<<'
            JavaScriptTypes.GREATER_GREATER,        // '>>'
            JavaScriptTypes.GREATER_GREATER_GREATER // '>>>'
    ));

    /**
     * Prefix operators in both keyword form ('delete', 'void', 'typeof') and symbol form; PLUS and
     * MINUS are shared with ADDITIVE_OPERATIONS. No increment or decrement token appears here or
     * in OPERATIONS.
     */
    public static final List<IElementType> UNARY_OPERATIONS = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.DELETE, JavaScriptTypes.VOID, JavaScriptTypes.TYPEOF,
            JavaScriptTypes.PLUS, JavaScriptTypes.MINUS,
            JavaScriptTypes.TILDE, JavaScriptTypes.BANG
    ));

    /**
     * Statement node types rather than tokens, so this list is meant to be checked against an AST
     * node's element type, not against a lexer token.
     */
    public static final List<IElementType> STATEMENT = Collections.unmodifiableList(Arrays.asList(
            JavaScriptTypes.EXPRESSION_STATEMENT,
            JavaScriptTypes.IF_STATEMENT, JavaScriptTypes.BREAKABLE_STATEMENT,
            JavaScriptTypes.BLOCK_STATEMENT, JavaScriptTypes.EMPTY_STATEMENT,
            JavaScriptTypes.VARIABLE_STATEMENT,
            JavaScriptTypes.RETURN_STATEMENT, JavaScriptTypes.CONTINUE_STATEMENT,
            JavaScriptTypes.BREAK_STATEMENT, JavaScriptTypes.TRY_STATEMENT,
            JavaScriptTypes.THROW_STATEMENT
    ));
}
