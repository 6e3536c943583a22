/*
 * Builds the PSI tree for a JavaScript, TypeScript or ArkTS file by recursive descent over one
 * shared PsiBuilder. parseLight repeats statementList to the end of input, and statement picks a
 * rule from the current token. Expressions descend from expression through assignmentExpression,
 * conditional, the BINARY precedence table, exponent, unary, postfix and primary. Each rule wraps
 * what it reads in markers that it completes, drops, collapses or rolls back, and ambiguous starts
 * such as arrow functions, for-in/of heads, generic calls and function types are settled by
 * lookAhead or by a probe marker rolled back on failure. TypeScript and ArkTS forms are gated by
 * isTypeScript and isEts, and syntax errors are recorded through error with bundle keys while
 * parsing continues.
 */
package com.huawei.ace.language.parser;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.language.psi.lang.CustomParseRules;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Parser of JavaScript, TypeScript and ArkTS, written by hand in the form of StatementParser,
 * DeclarationParser and CaseBlockParser. Blocks, object literals, object types, named imports,
 * export clauses, case blocks and ArkTS component blocks are left collapsed here: their element
 * types parse them when they are first read, through those parsers, which call back into the
 * rules below. The language (CurrentLanguage) decides whether TypeScript and ArkTS forms are read.
 */
public class JavaScriptParser implements PsiParser, LightPsiParser {
    /**
     * Every expression node kind built below; paired with TYPES in EXTENDS_SETS_, which parseLight
     * hands to adapt_builder_.
     */
    private static final TokenSet EXPRESSIONS = TokenSet.create(ADD_EXPRESSION, AND_EXPRESSION,
        AND_RIGHT_SHIFT_ASSIGN_EXPRESSION, ARRAY_LITERAL, ASSIGN_EXPRESSION, ASYNC_FUNCTION_EXPRESSION,
        ASYNC_GENERATOR_EXPRESSION, AWAIT_EXPRESSION, BIT_AND_ASSIGN_EXPRESSION, BIT_AND_EXPRESSION,
        BIT_OR_ASSIGN_EXPRESSION, BIT_OR_EXPRESSION, BIT_XOR_ASSIGN_EXPRESSION, BIT_XOR_EXPRESSION, BOOLEAN_LITERAL,
        CALL_EXPRESSION, CLASS_EXPRESSION, COMMA_EXPRESSION, CONDITIONAL_EXPRESSION, DELETE_EXPRESSION,
        DIVIDE_ASSIGN_EXPRESSION, DIVIDE_EXPRESSION, EQUAL_EXPRESSION, EXPONENTIATION_ASSIGN_EXPRESSION,
        EXPONENTIATION_EXPRESSION, FUNCTION_EXPRESSION, FUNCTION_X_EXPRESSION, GREATER_OR_EQUAL_EXPRESSION,
        GREATER_THAN_EXPRESSION, INSTANCEOF_EXPRESSION, IN_EXPRESSION, LEFT_SHIFT_ASSIGN_EXPRESSION,
        LEFT_SHIFT_EXPRESSION, LESS_OR_EQUAL_EXPRESSION, LESS_THAN_EXPRESSION, MEMBER_EXPRESSION,
        MINUS_ASSIGN_EXPRESSION, MODULO_ASSIGN_EXPRESSION, MODULO_EXPRESSION, MULTIPLY_ASSIGN_EXPRESSION,
        MULTIPLY_EXPRESSION, NEW_DOT_TARGET_EXPRESSION, NEW_EXPRESSION, NOT_EQUAL_EXPRESSION,
        NULLISH_COALESCING_EXPRESSION, NULLISH_COALESCING_RIGHT_SHIFT_ASSIGN_EXPRESSION, NUMERIC_LITERAL,
        OBJECT_LITERAL, OPTIONAL_EXPRESSION, OR_EXPRESSION, OR_RIGHT_SHIFT_ASSIGN_EXPRESSION,
        PARENTHESIZED_EXPRESSION, PLUS_ASSIGN_EXPRESSION, POST_DECREMENT_EXPRESSION, POST_INCREMENT_EXPRESSION,
        PRE_DECREMENT_EXPRESSION, PRE_INCREMENT_EXPRESSION, PRIMARY_EXPRESSION, SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION,
        SIGNED_RIGHT_SHIFT_EXPRESSION, SPREAD_EXPRESSION, STRICT_EQUAL_EXPRESSION, STRICT_NOT_EQUAL_EXPRESSION,
        STRING_LITERAL, SUBTRACT_EXPRESSION, TEMPLATE_LITERAL, TYPEOF_EXPRESSION, TYPE_AS_EXPRESSION,
        TYPE_ASSERT_EXPRESSION, TYPE_NOT_NULL_EXPRESSION, UNARY_BIT_NEGATE_EXPRESSION, UNARY_MINUS_EXPRESSION,
        UNARY_NEGATE_EXPRESSION, UNARY_PLUS_EXPRESSION, UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION,
        UNSIGNED_RIGHT_SHIFT_EXPRESSION, VOID_EXPRESSION, YIELD_EXPRESSION);

    /**
     * Every type node kind built by the type rules; the second entry of EXTENDS_SETS_.
     */
    private static final TokenSet TYPES = TokenSet.create(ARRAY_TYPE, AWAITED_TYPE, CONDITIONAL_TYPE,
        CONSTRUCTOR_TYPE, FUNCTION_TYPE, INFER_TYPE, INTERSECTION_TYPE, IN_TYPE, KEY_OF_TYPE, MAPPED_TYPE,
        OBJECT_TYPE, PARENTHESIZED_TYPE, PREDEFINED_TYPE, QUERY_TYPE, READONLY_TYPE, REFERENCE_TYPE,
        TEMPLATE_LITERAL_TYPE, THIS_TYPE, TUPLE_TYPE, UNION_TYPE);

    /**
     * Sets of element types that stand for one another, as the generated-parser helpers expect.
     */
    public static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {EXPRESSIONS, TYPES};

    /** Words that are keywords only in some places, and names everywhere else. */
    private static final TokenSet CONTEXTUAL = TokenSet.create(AS, ASYNC, AWAIT, AWAITED_KEYWORD, ABSTRACT_KEYWORD,
        ASSERT_KEYWORD, CONSTRUCTOR_KEYWORD, DECLARE_KEYWORD, FROM, GET, GLOBAL_KEYWORD, IMPLEMENTS_KEYWORD,
        INFER_KEYWORD, INTERFACE_KEYWORD, IS_KEYWORD, KEYOF_KEYWORD, LET, MODULE_KEYWORD, NAMESPACE_KEYWORD, OF,
        OVERRIDE_KEYWORD, PRIVATE_KEYWORD, PROTECTED_KEYWORD, PUBLIC_KEYWORD, READONLY_KEYWORD, REQUIRE_KEYWORD, SET,
        STATIC, STRUCT, SYMBOL_KEYWORD, TARGET, TYPE_KEYWORD, UNIQUE_KEYWORD, UNDEFINED, YIELD);

    /**
     * Numeric token kinds. primary, key, typeMember and objectLiteralList accept any of them, and
     * primaryType turns one, with an optional leading minus, into a NUMERIC_CONSTANT literal type.
     */
    private static final TokenSet NUMBERS = TokenSet.create(DEC_LITERAL, HEX_INTEGER, OCT_INTEGER, BIN_INTEGER,
        BIG_INTEGER);

    /**
     * Single- and double-quoted string tokens. stringLiteral wraps either as a STRING_LITERAL, and
     * they also name modules, import sources, and object or enum keys.
     */
    private static final TokenSet STRINGS = TokenSet.create(SSTRING, DSTRING);

    /**
     * Words skipped before a class member or a parameter. Each counts as a modifier only while
     * isModifierHere accepts the token after it, so in `static() {}` or `readonly: T` the word
     * stays the member's name.
     */
    private static final TokenSet MODIFIERS = TokenSet.create(PUBLIC_KEYWORD, PRIVATE_KEYWORD, PROTECTED_KEYWORD,
        STATIC, READONLY_KEYWORD, ABSTRACT_KEYWORD, DECLARE_KEYWORD, OVERRIDE_KEYWORD, ASYNC);

    /**
     * The modifiers that get their own ACCESSIBILITY_MODIFIER node; the rest of MODIFIERS stay as
     * bare tokens in the member.
     */
    private static final TokenSet ACCESSIBILITY = TokenSet.create(PUBLIC_KEYWORD, PRIVATE_KEYWORD,
        PROTECTED_KEYWORD);

    /**
     * Keywords that open a variable declaration list; statement treats `let` as one only when a
     * name, `{` or `[` follows.
     */
    private static final TokenSet VARIABLE_KINDS = TokenSet.create(VAR, LET, CONST);

    /** Binary operators by precedence, lowest first, each with the element type it builds. */
    private static final Object[][] BINARY = {
        {QMARK_QMARK, NULLISH_COALESCING_EXPRESSION},
        {PIPE_PIPE, OR_EXPRESSION},
        {AMP_AMP, AND_EXPRESSION},
        {PIPE, BIT_OR_EXPRESSION},
        {HAT, BIT_XOR_EXPRESSION},
        {AMP, BIT_AND_EXPRESSION},
        {EQ_EQ, EQUAL_EXPRESSION, BANG_EQ, NOT_EQUAL_EXPRESSION, EQ_EQ_EQ, STRICT_EQUAL_EXPRESSION, BANG_EQ_EQ,
            STRICT_NOT_EQUAL_EXPRESSION},
        {LESS, LESS_THAN_EXPRESSION, GREATER, GREATER_THAN_EXPRESSION, LESS_EQ, LESS_OR_EQUAL_EXPRESSION,
            GREATER_EQ, GREATER_OR_EQUAL_EXPRESSION, INSTANCEOF, INSTANCEOF_EXPRESSION, IN, IN_EXPRESSION},
        {LESS_LESS, LEFT_SHIFT_EXPRESSION, GREATER_GREATER, SIGNED_RIGHT_SHIFT_EXPRESSION, GREATER_GREATER_GREATER,
            UNSIGNED_RIGHT_SHIFT_EXPRESSION},
        {PLUS, ADD_EXPRESSION, MINUS, SUBTRACT_EXPRESSION},
        {STAR, MULTIPLY_EXPRESSION, SLASH, DIVIDE_EXPRESSION, PERCENT, MODULO_EXPRESSION},
    };

    /**
     * Flat pairs of token and node kind, read in steps of two by assignmentOperator: each even
     * entry is the operator token and the odd entry after it is the node it builds.
     */
    private static final Object[] ASSIGNMENTS = {ASSIGN, ASSIGN_EXPRESSION, PLUS_ASSIGN, PLUS_ASSIGN_EXPRESSION,
        MINUS_ASSIGN, MINUS_ASSIGN_EXPRESSION, STAR_ASSIGN, MULTIPLY_ASSIGN_EXPRESSION, SLASH_ASSIGN,
        DIVIDE_ASSIGN_EXPRESSION, PERCENT_ASSIGN, MODULO_ASSIGN_EXPRESSION, STAR_STAR_ASSIGN,
        EXPONENTIATION_ASSIGN_EXPRESSION, LESS_LESS_ASSIGN, LEFT_SHIFT_ASSIGN_EXPRESSION, GREATER_GREATER_ASSIGN,
        SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, GREATER_GREATER_GREATER_ASSIGN, UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION,
        AMP_ASSIGN, BIT_AND_ASSIGN_EXPRESSION, PIPE_ASSIGN, BIT_OR_ASSIGN_EXPRESSION, HAT_ASSIGN,
        BIT_XOR_ASSIGN_EXPRESSION, AMP_AMP_ASSIGN, AND_RIGHT_SHIFT_ASSIGN_EXPRESSION, PIPE_PIPE_ASSIGN,
        OR_RIGHT_SHIFT_ASSIGN_EXPRESSION, QMARK_QMARK_ASSIGN, NULLISH_COALESCING_RIGHT_SHIFT_ASSIGN_EXPRESSION};

    @Override
    @NotNull
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        // getTreeBuilt needs the root marker that parseLight completes around the whole input.
        parseLight(root, builder);
        return builder.getTreeBuilt();
    }

    @Override
    public void parseLight(IElementType root, PsiBuilder builder) {
        // The recursion guards in statementList, expression, assignmentExpression, unary and type
        // rely on the state this adapted builder carries, so all parsing goes through psiBuilder.
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(root, builder, this, EXTENDS_SETS_);
        Marker file = psiBuilder.mark();
        while (!psiBuilder.eof()) {
            // The loop ends only at end of input. A token that no statement accepts is left to
            // checkSpecialSymbolsInFile, and progress past it rests on that helper.
            if (!statementList(psiBuilder, 1)) {
                JavaScriptParserUtil.checkSpecialSymbolsInFile(psiBuilder, 1);
            }
        }
        // The root node spans every token read, including the error elements.
        file.done(root);
    }

    // ---------------------------------------------------------------- statements

    /**
     * Parses one statement or declaration; false, with nothing consumed, when none starts here.
     */
    public static boolean statementList(PsiBuilder builder, int level) {
        // When nesting goes too deep, the guard stops here and the caller sees no statement.
        if (!GeneratedParserUtilBase.recursion_guard_(builder, level, "statementList")) {
            return false;
        }
        // A closing brace ends the statements of a block or body without being consumed, so the
        // enclosing rule can match it.
        if (builder.eof() || at(builder, CLOSING_BRACE)) {
            return false;
        }
        // A token that starts no statement is reported and skipped here.
        return statement(builder, level + 1) || JavaScriptParserUtil.checkSpecialSymbolsInModule(builder, level);
    }

    private static boolean statement(PsiBuilder b, int l) {
        IElementType t = b.getTokenType();
        // At statement start a brace is a block, never an object literal; lazy collapses its
        // content instead of parsing it now.
        if (t == OPENING_BRACE) {
            return lazy(b, BLOCK_STATEMENT);
        }
        if (t == SEMI_COLON) {
            return single(b, EMPTY_STATEMENT);
        }
        // These go to declaration: decorators, `export`, `import` except `import(` and `import.`
        // (which are expressions), `class`, `function`, an ArkTS `struct` directly followed by an
        // IDENTIFIER token, and the TypeScript-only starts checked by declarationStarts.
        if (t == AT_KEYWORD || t == EXPORT || t == IMPORT && !isImportCall(b) || t == CLASS || t == FUNCTION
            || t == STRUCT && isEts() && b.lookAhead(1) == IDENTIFIER || isTypeScript() && declarationStarts(b)) {
            return declaration(b, l + 1, null);
        }
        // ASYNC is also a name, so only `async function` is a declaration here; `async(x)` or
        // `async => 1` go on to the expression rules.
        if (t == ASYNC && b.lookAhead(1) == FUNCTION) {
            return declaration(b, l + 1, null);
        }
        // `let` is also a name. `let x`, `let {a}` and `let [a]` declare variables, while `let =
        // 1` or `let.x` fall through to the expression statement.
        if (VARIABLE_KINDS.contains(t) && (t != LET || isIdentifierToken(b.lookAhead(1))
            || b.lookAhead(1) == OPENING_BRACE || b.lookAhead(1) == OPENING_BRACKET)) {
            // `const enum E {}` is an enum declaration, not a variable list.
            if (t == CONST && b.lookAhead(1) == ENUM_KEYWORD) {
                return declaration(b, l + 1, null);
            }
            Marker m = b.mark();
            variableDeclarationList(b, l + 1, true);
            endStatement(b, l);
            m.done(VARIABLE_STATEMENT);
            return true;
        }
        if (t == IF) {
            return ifStatement(b, l + 1);
        }
        if (t == FOR || t == WHILE || t == DO) {
            return iterationStatement(b, l + 1);
        }
        // No operand is read when a semicolon, a closing brace or end of input follows, or when
        // isJustAfterNewLine holds. So `return`, then a newline, then `x` returns nothing, and `x`
        // becomes the next statement.
        if (t == RETURN || t == THROW) {
            Marker m = b.mark();
            b.advanceLexer();
            if (!at(b, SEMI_COLON) && !at(b, CLOSING_BRACE) && !b.eof()
                && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
                expression(b, l + 1, -1);
            }
            endStatement(b, l);
            m.done(t == RETURN ? RETURN_STATEMENT : THROW_STATEMENT);
            return true;
        }
        if (t == BREAK || t == CONTINUE) {
            Marker m = b.mark();
            b.advanceLexer();
            // The label must be a plain IDENTIFIER token on the same line; otherwise the next
            // token starts a new statement.
            if (at(b, IDENTIFIER) && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
                identifierName(b, l + 1);
            }
            endStatement(b, l);
            m.done(t == BREAK ? BREAK_STATEMENT : CONTINUE_STATEMENT);
            return true;
        }
        if (t == DEBUGGER) {
            Marker m = b.mark();
            b.advanceLexer();
            endStatement(b, l);
            m.done(DEBUGGER_STATEMENT);
            return true;
        }
        if (t == TRY) {
            return tryStatement(b, l + 1);
        }
        if (t == SWITCH) {
            // BREAKABLE_STATEMENT is marked first so that it encloses SWITCH_STATEMENT; lazy
            // collapses the case block between the braces.
            Marker breakable = b.mark();
            Marker m = b.mark();
            b.advanceLexer();
            parenthesizedCondition(b, l + 1);
            if (!at(b, OPENING_BRACE) || !lazy(b, CASE_BLOCK)) {
                error(b, "javascript.parser.message.expected.opening.brace");
            }
            m.done(SWITCH_STATEMENT);
            breakable.done(BREAKABLE_STATEMENT);
            return true;
        }
        if (t == WITH) {
            Marker m = b.mark();
            b.advanceLexer();
            parenthesizedCondition(b, l + 1);
            statementOrError(b, l + 1);
            m.done(WITH_STATEMENT);
            return true;
        }
        // `name:` labels the following statement. advanceLexer consumes the colon, and a
        // contextual word such as `of` may serve as the label.
        if (isIdentifierToken(t) && b.lookAhead(1) == COLON) {
            Marker m = b.mark();
            identifierName(b, l + 1);
            b.advanceLexer();
            statementOrError(b, l + 1);
            m.done(LABELLED_STATEMENT);
            return true;
        }
        // Tried before the expression statement, which would read `Column()` as a call and then
        // stop at the `{`.
        if (isEts() && componentStatement(b, l + 1)) {
            return true;
        }
        // Anything else must be an expression; if it is not one, this call returns false.
        return expressionStatement(b, l + 1);
    }

    private static boolean expressionStatement(PsiBuilder b, int l) {
        // The marker is dropped on failure, so a failed attempt leaves no node behind.
        Marker m = b.mark();
        if (!expression(b, l + 1, -1)) {
            m.drop();
            return false;
        }
        endStatement(b, l);
        m.done(EXPRESSION_STATEMENT);
        return true;
    }

    /**
     * Used for the bodies of if, else, loops, with and labels: a missing body is reported, but
     * nothing is skipped.
     */
    private static void statementOrError(PsiBuilder b, int l) {
        if (!statementList(b, l + 1)) {
            error(b, "javascript.parser.message.expected.statement");
        }
    }

    private static void endStatement(PsiBuilder b, int l) {
        // checkExpressionStatementEnd decides whether the statement end is acceptable here. When
        // it is not, an expected-semicolon error sits at the current token and nothing is
        // consumed.
        if (!JavaScriptParserUtil.checkExpressionStatementEnd(b, l)) {
            error(b, "javascript.parser.message.expected.semicolon");
        }
    }

    private static boolean ifStatement(PsiBuilder b, int l) {
        // IF_STATEMENT holds an IF_PART (`if`, condition and statement) and, when `else` follows,
        // an ELSE_PART. In `if (a) if (b) x; else y;` the inner ifStatement sees the `else` first,
        // so the `else` binds to the nearest `if`.
        Marker m = b.mark();
        Marker part = b.mark();
        b.advanceLexer();
        parenthesizedCondition(b, l + 1);
        statementOrError(b, l + 1);
        part.done(IF_PART);
        if (at(b, ELSE)) {
            Marker elsePart = b.mark();
            b.advanceLexer();
            statementOrError(b, l + 1);
            elsePart.done(ELSE_PART);
        }
        m.done(IF_STATEMENT);
        return true;
    }

    private static void parenthesizedCondition(PsiBuilder b, int l) {
        // Without `(` the condition is not read at all, so the caller goes on to the statement
        // from the same token.
        if (!eat(b, OPEN_PARENTHESIS)) {
            error(b, "javascript.parser.message.expected.open.parenthesis");
            return;
        }
        if (!expression(b, l + 1, -1)) {
            error(b, "javascript.parser.message.expected.expression");
        }
        if (!eat(b, CLOSE_PARENTHESIS)) {
            error(b, "javascript.parser.message.expected.close.parenthesis");
        }
    }

    private static boolean iterationStatement(PsiBuilder b, int l) {
        // Three nested markers: BREAKABLE_STATEMENT encloses ITERATION_STATEMENT, which encloses
        // the WHILE_STATEMENT, DO_WHILE_STATEMENT or FOR_STATEMENT that is completed first.
        Marker breakable = b.mark();
        Marker iteration = b.mark();
        Marker m = b.mark();
        IElementType t = b.getTokenType();
        b.advanceLexer();
        if (t == WHILE) {
            parenthesizedCondition(b, l + 1);
            statementOrError(b, l + 1);
            m.done(WHILE_STATEMENT);
        } else if (t == DO) {
            statementOrError(b, l + 1);
            if (eat(b, WHILE)) {
                parenthesizedCondition(b, l + 1);
            } else {
                error(b, "javascript.parser.message.expected.while");
            }
            // The semicolon after `do ... while (c)` is optional, and it is kept inside the node
            // when present.
            eat(b, SEMI_COLON);
            m.done(DO_WHILE_STATEMENT);
        } else {
            // `for await (...)` is read by consuming the optional `await`; no separate node kind
            // is made for it.
            eat(b, AWAIT);
            if (!eat(b, OPEN_PARENTHESIS)) {
                error(b, "javascript.parser.message.expected.open.parenthesis");
            } else {
                forHeader(b, l + 1);
                if (!eat(b, CLOSE_PARENTHESIS)) {
                    error(b, "javascript.parser.message.expected.close.parenthesis");
                }
            }
            statementOrError(b, l + 1);
            m.done(FOR_STATEMENT);
        }
        iteration.done(ITERATION_STATEMENT);
        breakable.done(BREAKABLE_STATEMENT);
        return true;
    }

    private static void forHeader(PsiBuilder b, int l) {
        // Declaration heads are probed: past the keyword, one binding target followed by `in` or
        // `of` means a for-in/of loop. In `for (const [k, v] of m)` the probe reads `[k, v]` and
        // sees `of`. In `for (let i = 0; ...)` it sees `=`, rolls back and reads a full
        // declaration list.
        if (VARIABLE_KINDS.contains(b.getTokenType())) {
            Marker probe = b.mark();
            b.advanceLexer();
            if (bindingTarget(b, l + 1) && (at(b, IN) || at(b, OF))) {
                // The head is rolled back and read again so the binding gets the
                // VARIABLE_DECLARATION and VARIABLE_DECLARATION_LIST nodes that the probe did not
                // make.
                probe.rollbackTo();
                Marker list = b.mark();
                b.advanceLexer();
                Marker declaration = b.mark();
                bindingTarget(b, l + 1);
                declaration.done(VARIABLE_DECLARATION);
                list.done(VARIABLE_DECLARATION_LIST);
                // Consumes the `in` or `of` that the probe saw.
                b.advanceLexer();
                if (!expression(b, l + 1, -1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                return;
            }
            probe.rollbackTo();
            variableDeclarationList(b, l + 1, false);
        } else if (!at(b, SEMI_COLON)) {
            // Without a declaration, a left-hand side read by unary and followed by `in` or `of`
            // makes a for-in/of head, as in `for (a.b of list)`. The probe is then dropped,
            // keeping the nodes it built; otherwise it is rolled back and a full expression is
            // read as the initializer.
            Marker probe = b.mark();
            if (unary(b, l + 1) && (at(b, IN) || at(b, OF))) {
                probe.drop();
                b.advanceLexer();
                if (!expression(b, l + 1, -1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                return;
            }
            probe.rollbackTo();
            expression(b, l + 1, -1);
        }
        // The classic three-part head. The initializer, test and update may each be empty, as in
        // `for (;;)`; only the two semicolons are required.
        if (!eat(b, SEMI_COLON)) {
            error(b, "javascript.parser.message.expected.semicolon");
            return;
        }
        if (!at(b, SEMI_COLON)) {
            expression(b, l + 1, -1);
        }
        if (!eat(b, SEMI_COLON)) {
            error(b, "javascript.parser.message.expected.semicolon");
            return;
        }
        if (!at(b, CLOSE_PARENTHESIS)) {
            expression(b, l + 1, -1);
        }
    }

    private static boolean bindingTarget(PsiBuilder b, int l) {
        // Reads a pattern or a single name; returns false, with nothing consumed, when neither
        // starts here.
        if (at(b, OPENING_BRACE)) {
            return destructuringObject(b, l + 1);
        }
        if (at(b, OPENING_BRACKET)) {
            return destructuringArray(b, l + 1);
        }
        return identifierName(b, l + 1);
    }

    private static boolean tryStatement(PsiBuilder b, int l) {
        // Both `catch` and `finally` are optional here, so `try {}` alone makes a TRY_STATEMENT
        // without an error.
        Marker m = b.mark();
        b.advanceLexer();
        block(b);
        if (at(b, CATCH)) {
            Marker c = b.mark();
            b.advanceLexer();
            // parseCatchBlockCondition reads the parameter part of the catch clause, before the
            // block.
            JavaScriptParserUtil.parseCatchBlockCondition(b, l + 1);
            block(b);
            c.done(CATCH_BLOCK);
        }
        if (at(b, FINALLY)) {
            Marker f = b.mark();
            b.advanceLexer();
            block(b);
            f.done(FINALLY_BLOCK);
        }
        m.done(TRY_STATEMENT);
        return true;
    }

    private static void block(PsiBuilder b) {
        // A block is required: without `{` the error is placed and nothing is consumed.
        if (!at(b, OPENING_BRACE) || !lazy(b, BLOCK_STATEMENT)) {
            error(b, "javascript.parser.message.expected.opening.brace");
        }
    }

    /**
     * The parameter of a catch clause: a name or a pattern, with an optional type.
     */
    public static boolean catchParameter(PsiBuilder b, int l) {
        // A pattern is wrapped in BINDING_PATTERN and a name in BINDING_IDENTIFIER; a failed name
        // drops its marker and leaves no node. The type annotation, as in `catch (e: unknown)`, is
        // read only after a successful binding.
        boolean result;
        if (at(b, OPENING_BRACE) || at(b, OPENING_BRACKET)) {
            Marker m = b.mark();
            result = bindingTarget(b, l + 1);
            m.done(BINDING_PATTERN);
        } else {
            Marker m = b.mark();
            result = identifierName(b, l + 1);
            if (result) {
                m.done(BINDING_IDENTIFIER);
            } else {
                m.drop();
            }
        }
        if (result && at(b, COLON)) {
            typeAnnotation(b, l + 1);
        }
        return result;
    }

    /**
     * One entry of a case block: a case clause run or a default clause.
     */
    public static boolean caseBlockItem(PsiBuilder b, int l) {
        // Consecutive `case` labels form one CASE_CLAUSES node, each CASE_CLAUSE holding its
        // expression, colon and statements. In `case 1: case 2: f();` the first clause has no
        // statements and the second holds `f();`.
        if (at(b, CASE)) {
            Marker clauses = b.mark();
            while (at(b, CASE)) {
                Marker m = b.mark();
                b.advanceLexer();
                if (!expression(b, l + 1, -1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                if (!eat(b, COLON)) {
                    error(b, "javascript.parser.message.expected.colon");
                }
                clauseStatements(b, l + 1);
                m.done(CASE_CLAUSE);
            }
            clauses.done(CASE_CLAUSES);
            return true;
        }
        if (at(b, DEFAULT)) {
            Marker m = b.mark();
            b.advanceLexer();
            if (!eat(b, COLON)) {
                error(b, "javascript.parser.message.expected.colon");
            }
            clauseStatements(b, l + 1);
            m.done(DEFAULT_CLAUSE);
            return true;
        }
        // Anything else in a case block is left to checkSpecialNodeInCaseBlock, whose result is
        // returned.
        return JavaScriptParserUtil.checkSpecialNodeInCaseBlock(b, l);
    }

    private static void clauseStatements(PsiBuilder b, int l) {
        // Statements run until the next `case`, `default` or `}`. A token that no statement
        // accepts is reported and skipped, so the loop moves on.
        while (!b.eof() && !at(b, CASE) && !at(b, DEFAULT) && !at(b, CLOSING_BRACE)) {
            if (!statementList(b, l + 1)) {
                error(b, "javascript.parser.message.expected.statement");
                b.advanceLexer();
            }
        }
    }

    /**
     * ArkTS: a UI component, {@code Column() { ... }.width(100)}, or a call of one without children
     * that is followed by attribute calls.
     */
    private static boolean componentStatement(PsiBuilder b, int l) {
        // Only an IDENTIFIER token directly followed by `(` can start a component; contextual
        // words cannot.
        if (!at(b, IDENTIFIER) || b.lookAhead(1) != OPEN_PARENTHESIS) {
            return false;
        }
        Marker m = b.mark();
        Marker primary = b.mark();
        identifierName(b, l + 1);
        primary.done(PRIMARY_EXPRESSION);
        argumentsInParentheses(b, l + 1);
        // With no brace after the arguments, this is an ordinary call: everything read is rolled
        // back, and statement falls through to expressionStatement.
        if (!at(b, OPENING_BRACE)) {
            m.rollbackTo();
            return false;
        }
        // lazy collapses the children block; attribute calls and an optional semicolon follow it
        // inside the COMPONENT_STATEMENT.
        lazy(b, BLOCK_STATEMENT);
        callChains(b, l + 1);
        eat(b, SEMI_COLON);
        m.done(COMPONENT_STATEMENT);
        return true;
    }

    private static void callChains(PsiBuilder b, int l) {
        // Stops at the first `.` that callChain refuses, leaving it to the caller.
        while (at(b, DOT)) {
            if (!callChain(b, l + 1)) {
                break;
            }
        }
    }

    /**
     * One attribute call of an ArkTS component: {@code .width(100)}.
     */
    public static boolean callChain(PsiBuilder b, int l) {
        // A dot followed by a name, reserved words included, starts one attribute call. The
        // arguments are optional, so `.x` alone is also a CALL_CHAIN.
        if (!at(b, DOT) || !isName(b.lookAhead(1))) {
            return false;
        }
        Marker m = b.mark();
        b.advanceLexer();
        propertyName(b, l + 1);
        if (at(b, OPEN_PARENTHESIS)) {
            argumentsInParentheses(b, l + 1);
        }
        m.done(CALL_CHAIN);
        return true;
    }

    // ---------------------------------------------------------------- declarations

    private static boolean declarationStarts(PsiBuilder b) {
        // Only TypeScript-only declaration words are checked here. Each must be followed by what a
        // declaration needs, because each of them is also a valid name.
        IElementType t = b.getTokenType();
        IElementType next = b.lookAhead(1);
        // A name must follow, or a string for `module 'm'`; so `type = 1` stays an assignment to a
        // variable named type.
        if (t == INTERFACE_KEYWORD || t == TYPE_KEYWORD || t == NAMESPACE_KEYWORD || t == MODULE_KEYWORD) {
            return isIdentifierToken(next) || next == DSTRING || next == SSTRING;
        }
        if (t == ENUM_KEYWORD) {
            return isIdentifierToken(next);
        }
        if (t == ABSTRACT_KEYWORD) {
            return next == CLASS;
        }
        // `declare` followed by `.`, `(`, `=` or end of input is the name declare, as in
        // `declare(x)`; anything else starts an ambient declaration.
        if (t == DECLARE_KEYWORD) {
            return next != null && next != DOT && next != OPEN_PARENTHESIS && next != ASSIGN;
        }
        return false;
    }

    private static boolean declaration(PsiBuilder b, int l, Marker outer) {
        // The marker is made before the decorators so they become children of the declaration
        // node.
        Marker m = outer == null ? b.mark() : outer;
        decorators(b, l + 1);
        IElementType t = b.getTokenType();
        if (t == EXPORT) {
            return exportDeclaration(b, l + 1, m);
        }
        if (t == IMPORT) {
            return importDeclaration(b, l + 1, m);
        }
        // An AMBIENT_DECLARATION wraps the declaration that follows `declare`; if no declaration
        // follows, whatever statement comes next is read instead.
        if (t == DECLARE_KEYWORD) {
            b.advanceLexer();
            if (!declaration(b, l + 1, null)) {
                statementOrError(b, l + 1);
            }
            m.done(AMBIENT_DECLARATION);
            return true;
        }
        // `abstract` is consumed and left as a bare token, and the class check below then sees the
        // token after it.
        if (t == ABSTRACT_KEYWORD) {
            b.advanceLexer();
            t = b.getTokenType();
        }
        if (t == CLASS) {
            b.advanceLexer();
            // The name is optional, as in `export default class {}`. `implements` is not taken as
            // a name even though it is contextual, so `class implements I {}` has no name.
            if (isIdentifierToken(b.getTokenType()) && b.getTokenType() != IMPLEMENTS_KEYWORD) {
                identifierName(b, l + 1);
            }
            classTail(b, l + 1);
            m.done(isEts() ? ETS_CLASS_DECLARATION : CLASS_DECLARATION);
            return true;
        }
        if (t == STRUCT) {
            b.advanceLexer();
            // the struct's name is its own IDENTIFIER token: its PSI has no identifier-name child
            if (isIdentifierToken(b.getTokenType())) {
                // A contextual word used as the name, as in `struct Set`, is turned into a plain
                // IDENTIFIER token.
                b.remapCurrentToken(IDENTIFIER);
                b.advanceLexer();
            }
            classTail(b, l + 1);
            m.done(STRUCT_DECLARATION);
            return true;
        }
        if (t == FUNCTION || t == ASYNC && b.lookAhead(1) == FUNCTION) {
            // functionRest picks the node kind from `async`, `*` and, in ArkTS, a component body;
            // the marker made here, with any decorators, is completed with that kind.
            IElementType type = functionRest(b, l + 1, true);
            m.done(type);
            return true;
        }
        // The interface body is an OBJECT_TYPE collapsed by lazy; `extends` may list several
        // types.
        if (t == INTERFACE_KEYWORD) {
            b.advanceLexer();
            identifierName(b, l + 1);
            genericTypeParameters(b, l + 1);
            if (eat(b, EXTENDS)) {
                heritageList(b, l + 1);
            }
            if (!at(b, OPENING_BRACE) || !lazy(b, OBJECT_TYPE)) {
                error(b, "javascript.parser.message.expected.opening.brace");
            }
            m.done(INTERFACE_DECLARATION);
            return true;
        }
        if (t == TYPE_KEYWORD) {
            b.advanceLexer();
            identifierName(b, l + 1);
            genericTypeParameters(b, l + 1);
            // For `type A<T> = T[];`: without `=` the type is not read, but in either case the
            // statement end is checked.
            if (!eat(b, ASSIGN)) {
                error(b, "javascript.parser.message.expected.assign");
            } else if (!type(b, l + 1)) {
                error(b, "javascript.parser.message.expected.type");
            }
            endStatement(b, l);
            m.done(TYPE_ALIAS_DECLARATION);
            return true;
        }
        if (t == ENUM_KEYWORD || t == CONST && b.lookAhead(1) == ENUM_KEYWORD) {
            // `const enum E` consumes `const` first; the advanceLexer after it then consumes
            // `enum` in both forms.
            eat(b, CONST);
            b.advanceLexer();
            identifierName(b, l + 1);
            enumBody(b, l + 1);
            m.done(ENUM_DECLARATION);
            return true;
        }
        // Covers `namespace a.b`, `module 'm'` and `declare global`. A string name is kept as a
        // STRING_LITERAL, and anything else is read as a dotted IDENTIFIER_PATH such as `a.b.c`;
        // GLOBAL_KEYWORD, like MODULE_KEYWORD, makes a MODULE_DECLARATION.
        if (t == NAMESPACE_KEYWORD || t == MODULE_KEYWORD || t == GLOBAL_KEYWORD) {
            b.advanceLexer();
            if (STRINGS.contains(b.getTokenType())) {
                stringLiteral(b);
            } else {
                Marker path = b.mark();
                identifierName(b, l + 1);
                while (eat(b, DOT)) {
                    identifierName(b, l + 1);
                }
                path.done(IDENTIFIER_PATH);
            }
            if (at(b, OPENING_BRACE)) {
                Marker body = b.mark();
                b.advanceLexer();
                // Each statement in the body is wrapped in a NAMESPACE_ELEMENT; a token that no
                // statement accepts is reported and skipped.
                while (!b.eof() && !at(b, CLOSING_BRACE)) {
                    Marker element = b.mark();
                    if (statementList(b, l + 1)) {
                        element.done(NAMESPACE_ELEMENT);
                    } else {
                        element.drop();
                        error(b, "javascript.parser.message.expected.statement");
                        b.advanceLexer();
                    }
                }
                expectClosingBrace(b);
                body.done(NAMESPACE_BODY);
            } else {
                // Without a body, as in `declare module 'm';`, only the statement end is checked.
                endStatement(b, l);
            }
            m.done(t == NAMESPACE_KEYWORD ? NAMESPACE_DECLARATION : MODULE_DECLARATION);
            return true;
        }
        // Reached through forms such as `declare const x: T` or `export let a = 1`, where the
        // keyword is not at statement start.
        if (VARIABLE_KINDS.contains(t)) {
            variableDeclarationList(b, l + 1, true);
            endStatement(b, l);
            m.done(VARIABLE_STATEMENT);
            return true;
        }
        // Nothing matched: rolling back also undoes any decorators read, so the caller sees no
        // token consumed.
        if (outer == null) {
            m.rollbackTo();
            return false;
        }
        if (!statementList(b, l + 1)) {
            error(b, "javascript.parser.message.expected.statement.or.declaration", JavaScriptParserUtil.getTokenText(b));
        }
        m.drop();
        return true;
    }

    /**
     * The rest of a function: {@code [async] function [*] name<T>(params): type body}. Returns the
     * element type it makes.
     */
    private static IElementType functionRest(PsiBuilder b, int l, boolean declaration) {
        // `async` is optional. The advanceLexer after it consumes `function` without checking it,
        // so callers call this only at `function` or `async function`.
        boolean async = eat(b, ASYNC);
        b.advanceLexer();
        boolean generator = eat(b, STAR);
        if (isIdentifierToken(b.getTokenType())) {
            identifierName(b, l + 1);
        } else if (declaration) {
            // A declaration needs a name; an expression, as in `const f = function () {}`, may go
            // without one.
            error(b, "javascript.parser.message.expected.name");
        }
        signature(b, l + 1);
        // In ArkTS, a body whose first token after `{` is `.` is a component function block. It
        // yields COMPONENT_FUNCTION whatever `async`, `*` or the declaration flag say.
        if (isEts() && componentFunctionBlockStarts(b)) {
            lazy(b, COMPONENT_FUNCTION_BLOCK);
            return COMPONENT_FUNCTION;
        }
        if (at(b, OPENING_BRACE)) {
            lazy(b, BLOCK_STATEMENT);
        } else if (declaration && isTypeScript()) {
            // A TypeScript declaration may end without a body, as an overload signature does:
            // `function f(x: string): void;`.
            endStatement(b, l);
        } else {
            error(b, "javascript.parser.message.expected.opening.brace");
        }
        if (declaration) {
            // For example, `async function* g() {}` as a declaration gives
            // ASYNC_GENERATOR_DECLARATION, and `function* () {}` as an expression gives
            // FUNCTION_X_EXPRESSION.
            return async ? (generator ? ASYNC_GENERATOR_DECLARATION : ASYNC_FUNCTION_DECLARATION)
                : (generator ? FUNCTION_X_DECLARATION : FUNCTION_DECLARATION);
        }
        return async ? (generator ? ASYNC_GENERATOR_EXPRESSION : ASYNC_FUNCTION_EXPRESSION)
            : (generator ? FUNCTION_X_EXPRESSION : FUNCTION_EXPRESSION);
    }

    private static boolean componentFunctionBlockStarts(PsiBuilder b) {
        // Matches `{` followed at once by `.`, as in `{ .width(100) }`. lookAhead skips white
        // space, so a line break between the two still matches.
        return at(b, OPENING_BRACE) && b.lookAhead(1) == DOT;
    }

    private static void signature(PsiBuilder b, int l) {
        // Type parameters are read only in TypeScript and ArkTS; the parameter list is required
        // and the return type is optional.
        genericTypeParameters(b, l + 1);
        if (at(b, OPEN_PARENTHESIS)) {
            parameterList(b, l + 1);
        } else {
            error(b, "javascript.parser.message.expected.open.parenthesis");
        }
        returnType(b, l + 1);
    }

    /**
     * Reads a `:` return type; without a colon nothing is read.
     */
    private static void returnType(PsiBuilder b, int l) {
        if (!at(b, COLON)) {
            return;
        }
        IElementType after = b.lookAhead(2);
        // Type predicates `: x is T`, `: asserts x` and `: asserts x is T` each become one
        // TYPE_PREDICT. For `(v): v is string` the token two ahead is `is`; any other colon goes
        // to typeAnnotation.
        if ((after == IS_KEYWORD || b.lookAhead(1) == ASSERT_KEYWORD) && isIdentifierToken(b.lookAhead(1))) {
            Marker m = b.mark();
            b.advanceLexer();
            eat(b, ASSERT_KEYWORD);
            identifierName(b, l + 1);
            if (eat(b, IS_KEYWORD)) {
                type(b, l + 1);
            }
            m.done(TYPE_PREDICT);
            return;
        }
        typeAnnotation(b, l + 1);
    }

    private static void classTail(PsiBuilder b, int l) {
        genericTypeParameters(b, l + 1);
        // The base after `extends` is read as an expression by unary, so `mixin(A)` works. In
        // TypeScript, for `extends Base<T> {`, postfix rolls back its `<` guess because no `(`
        // follows, and typeArguments then reads `<T>` here.
        if (eat(b, EXTENDS)) {
            if (!unary(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            if (at(b, LESS)) {
                typeArguments(b, l + 1);
            }
        }
        if (eat(b, IMPLEMENTS_KEYWORD)) {
            heritageList(b, l + 1);
        }
        // Without `{` the class has no body, and nothing more is read.
        if (!eat(b, OPENING_BRACE)) {
            error(b, "javascript.parser.message.expected.opening.brace");
            return;
        }
        // Stray semicolons between members are skipped. A member that classElement refuses is left
        // to checkSpecialNodeInClass, on which progress then rests.
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            if (eat(b, SEMI_COLON)) {
                continue;
            }
            if (!classElement(b, l + 1)) {
                JavaScriptParserUtil.checkSpecialNodeInClass(b, l);
            }
        }
        expectClosingBrace(b);
    }

    private static void heritageList(PsiBuilder b, int l) {
        // Reads comma-separated types; reading stops at the first type that fails, after reporting
        // it.
        do {
            if (!type(b, l + 1)) {
                error(b, "javascript.parser.message.expected.type");
                return;
            }
        } while (eat(b, COMMA));
    }

    private static boolean classElement(PsiBuilder b, int l) {
        // Three markers nest here: CLASS_ELEMENT around everything, an ArkTS FIELD around the
        // modifiers and a field definition, and the member itself after the modifiers. Each branch
        // below completes or drops all three, so none is left open.
        Marker element = b.mark();
        decorators(b, l + 1);
        // An ArkTS field holds its modifiers and its definition in a FIELD of its own.
        Marker field = b.mark();
        while (MODIFIERS.contains(b.getTokenType()) && isModifierHere(b)) {
            // Accessibility words get an ACCESSIBILITY_MODIFIER node; other modifiers such as
            // `static` or `readonly` stay as bare tokens.
            if (ACCESSIBILITY.contains(b.getTokenType())) {
                single(b, ACCESSIBILITY_MODIFIER);
            } else {
                b.advanceLexer();
            }
        }
        Marker member = b.mark();
        // Only `constructor(` is a constructor, because the word is contextual: `constructor = 1`
        // is a field. A constructor without a body is allowed and then ends like a statement.
        if (at(b, CONSTRUCTOR_KEYWORD) && b.lookAhead(1) == OPEN_PARENTHESIS) {
            b.advanceLexer();
            parameterList(b, l + 1);
            if (at(b, OPENING_BRACE)) {
                lazy(b, BLOCK_STATEMENT);
            } else {
                endStatement(b, l);
            }
            member.done(CONSTRUCTOR_DECLARATION);
            field.drop();
            element.done(CLASS_ELEMENT);
            return true;
        }
        // `[key: string]: T` is an index signature, not a computed name; its INDEX_SIGNATURE node
        // sits directly in the CLASS_ELEMENT.
        if (at(b, OPENING_BRACKET) && isIndexSignature(b)) {
            indexSignature(b, l + 1);
            endStatement(b, l);
            member.drop();
            field.drop();
            element.done(CLASS_ELEMENT);
            return true;
        }
        // `get` and `set` mark an accessor only when a name follows, so `get() {}` is a method
        // named get and `set: number` is a field.
        boolean accessor = (at(b, GET) || at(b, SET)) && isName(b.lookAhead(1));
        if (accessor) {
            b.advanceLexer();
        }
        eat(b, STAR);
        // If no name, `[` or `#` is here, the whole element, decorators and modifiers included, is
        // rolled back and false is returned.
        if (!isName(b.getTokenType()) && !at(b, OPENING_BRACKET) && !at(b, HASH)) {
            member.drop();
            field.drop();
            element.rollbackTo();
            return false;
        }
        // A method when `(` or `<` comes after the name (stepping over a `?`), or after an
        // accessor word. So `foo?(): void` is a method and `foo?: number` is a field.
        if (at(b, OPEN_PARENTHESIS) || at(b, LESS) || lookAheadAfterName(b) == OPEN_PARENTHESIS
            || lookAheadAfterName(b) == LESS || accessor) {
            propertyName(b, l + 1);
            eat(b, QMARK);
            signature(b, l + 1);
            // A method body is an ArkTS component function block, a lazily collapsed block, or
            // nothing, in which case the member ends like a statement, as an abstract or overload
            // member does.
            if (isEts() && componentFunctionBlockStarts(b)) {
                lazy(b, COMPONENT_FUNCTION_BLOCK);
            } else if (at(b, OPENING_BRACE)) {
                lazy(b, BLOCK_STATEMENT);
            } else {
                endStatement(b, l);
            }
            member.done(METHOD_DEFINITION);
            field.drop();
        } else {
            // For fields, CLASS_ELEMENT_NAME wraps the name. Then come an optional `?` or else an
            // optional definite `!`, a type and an initializer, as in `count!: number` or `x =
            // 0;`.
            Marker name = b.mark();
            propertyName(b, l + 1);
            name.done(CLASS_ELEMENT_NAME);
            if (!eat(b, QMARK)) {
                eat(b, BANG);
            }
            if (at(b, COLON)) {
                typeAnnotation(b, l + 1);
            }
            if (at(b, ASSIGN)) {
                initializer(b, l + 1);
            }
            endStatement(b, l);
            member.done(FIELD_DEFINITION);
            // Only ArkTS keeps the FIELD node around the modifiers and the definition; elsewhere
            // it is dropped and both sit directly in the CLASS_ELEMENT.
            if (isEts()) {
                field.done(FIELD);
            } else {
                field.drop();
            }
        }
        element.done(CLASS_ELEMENT);
        return true;
    }

    private static boolean isModifierHere(PsiBuilder b) {
        // A modifier word is a modifier only when a token follows that is not `(`, `:`, `=`, `;`,
        // `?`, `!`, `<` or `}`. In `private readonly x: T` both words qualify; in `public?:
        // boolean` the QMARK makes `public` the name.
        IElementType next = b.lookAhead(1);
        return next != null && next != OPEN_PARENTHESIS && next != COLON && next != ASSIGN && next != SEMI_COLON
            && next != QMARK && next != BANG && next != LESS && next != CLOSING_BRACE;
    }

    private static IElementType lookAheadAfterName(PsiBuilder b) {
        // Finds the token after a member name: for `#x` it is two ahead, a bracketed name is
        // skipped by bracket depth, and an optional `?` after the name is stepped over.
        if (at(b, HASH)) {
            return b.lookAhead(2);
        }
        if (at(b, OPENING_BRACKET)) {
            // i starts just past `[` with depth 1 and ends one past the matching `]`. For
            // `[a[0]](` the bracket tokens sit at 0, 2, 4 and 5, so i ends at 6, which is the `(`.
            int i = 1;
            int depth = 1;
            while (depth > 0 && b.lookAhead(i) != null) {
                IElementType t = b.lookAhead(i);
                depth += t == OPENING_BRACKET ? 1 : t == CLOSING_BRACKET ? -1 : 0;
                i++;
            }
            return b.lookAhead(b.lookAhead(i) == QMARK ? i + 1 : i);
        }
        IElementType next = b.lookAhead(1);
        return next == QMARK ? b.lookAhead(2) : next;
    }

    private static boolean isIndexSignature(PsiBuilder b) {
        // The shape `[name:` is an index signature; `[` followed by anything else is a computed
        // name.
        return isIdentifierToken(b.lookAhead(1)) && b.lookAhead(2) == COLON;
    }

    private static void indexSignature(PsiBuilder b, int l) {
        // Consumes `[`, the name, its `: type` through typeAnnotation, and `]`; the value type
        // after a further colon is optional here.
        Marker m = b.mark();
        b.advanceLexer();
        identifierName(b, l + 1);
        typeAnnotation(b, l + 1);
        expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
        if (at(b, COLON)) {
            typeAnnotation(b, l + 1);
        }
        m.done(INDEX_SIGNATURE);
    }

    private static void enumBody(PsiBuilder b, int l) {
        Marker body = b.mark();
        // Without `{` nothing is built, and only the error is left.
        if (!eat(b, OPENING_BRACE)) {
            error(b, "javascript.parser.message.expected.opening.brace");
            body.drop();
            return;
        }
        Marker list = b.mark();
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            Marker member = b.mark();
            // A member name is a string, a computed `[expr]` or a property name, reserved words
            // included; anything else is reported and skipped.
            if (STRINGS.contains(b.getTokenType())) {
                stringLiteral(b);
            } else if (at(b, OPENING_BRACKET)) {
                computedPropertyName(b, l + 1);
            } else if (!propertyName(b, l + 1)) {
                member.drop();
                error(b, "javascript.parser.message.expected.name");
                b.advanceLexer();
                continue;
            }
            // The value after `=` is one assignment expression, so `A = 1 << 2` is fine, but a
            // comma ends it.
            if (eat(b, ASSIGN) && !assignmentExpression(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            member.done(ENUM_MEMBER);
            // A comma after the last member is allowed, as in `{A, B,}`; a missing comma between
            // members is reported and reading goes on.
            if (!eat(b, COMMA) && !at(b, CLOSING_BRACE)) {
                error(b, "javascript.parser.message.expected.comma");
            }
        }
        list.done(ENUM_MEMBER_LIST);
        expectClosingBrace(b);
        body.done(ENUM_BODY);
    }

    private static void decorators(PsiBuilder b, int l) {
        // Each `@name`, `@a.b` or `@name(args)` becomes an ETS_DECORATOR. Arguments are single
        // assignment expressions, and reading them stops at the first failure or missing comma,
        // after which `)` is expected.
        while (at(b, AT_KEYWORD)) {
            Marker m = b.mark();
            b.advanceLexer();
            identifierName(b, l + 1);
            while (at(b, DOT) && isName(b.lookAhead(1))) {
                b.advanceLexer();
                propertyName(b, l + 1);
            }
            if (at(b, OPEN_PARENTHESIS)) {
                b.advanceLexer();
                while (!b.eof() && !at(b, CLOSE_PARENTHESIS)) {
                    if (!assignmentExpression(b, l + 1)) {
                        error(b, "javascript.parser.message.expected.expression");
                        break;
                    }
                    if (!eat(b, COMMA)) {
                        break;
                    }
                }
                expect(b, CLOSE_PARENTHESIS, "javascript.parser.message.expected.close.parenthesis");
            }
            m.done(ETS_DECORATOR);
        }
    }

    private static boolean importDeclaration(PsiBuilder b, int l, Marker m) {
        // Consumes `import`; `import 'm';` only names a module and has no bindings.
        b.advanceLexer();
        if (STRINGS.contains(b.getTokenType())) {
            fromSpecifier(b);
            endStatement(b, l);
            m.done(IMPORT_DECLARATION);
            return true;
        }
        // A `type` after `import` is consumed without a node of its own.
        eat(b, TYPE_KEYWORD);
        // `import x = require('m')` and `import x = a.b.c` each make an IMPORT_ALIAS_DECLARATION,
        // whose target is a REQUIRE node or a dotted IDENTIFIER_PATH.
        if (isIdentifierToken(b.getTokenType()) && b.lookAhead(1) == ASSIGN) {
            identifierName(b, l + 1);
            b.advanceLexer();
            if (at(b, REQUIRE_KEYWORD)) {
                Marker require = b.mark();
                b.advanceLexer();
                expect(b, OPEN_PARENTHESIS, "javascript.parser.message.expected.open.parenthesis");
                stringLiteral(b);
                expect(b, CLOSE_PARENTHESIS, "javascript.parser.message.expected.close.parenthesis");
                require.done(REQUIRE);
            } else {
                Marker path = b.mark();
                identifierName(b, l + 1);
                while (eat(b, DOT)) {
                    identifierName(b, l + 1);
                }
                path.done(IDENTIFIER_PATH);
            }
            endStatement(b, l);
            m.done(IMPORT_ALIAS_DECLARATION);
            return true;
        }
        boolean any = false;
        // A default binding is a name other than `from`, or a `from` not followed by a string. In
        // `import from from 'm'` the first `from` is the binding and the second starts the clause.
        if (isIdentifierToken(b.getTokenType()) && b.getTokenType() != FROM || at(b, FROM) && b.lookAhead(1) != DSTRING
            && b.lookAhead(1) != SSTRING) {
            importedBinding(b, l + 1);
            any = true;
            eat(b, COMMA);
        }
        // `* as ns` or a braced list, collapsed by lazy as NAMED_IMPORTS, may follow the default
        // binding and its comma; if none of the three is present, an error is reported.
        if (at(b, STAR)) {
            b.advanceLexer();
            expect(b, AS, "javascript.parser.message.expected.as");
            importedBinding(b, l + 1);
            any = true;
        } else if (at(b, OPENING_BRACE)) {
            lazy(b, NAMED_IMPORTS);
            any = true;
        }
        if (!any) {
            error(b, "javascript.parser.message.expected.name");
        }
        // The FROM_CLAUSE holds `from` and the IMPORT_SPECIFIER; without `from`, only an error is
        // left.
        if (at(b, FROM)) {
            Marker from = b.mark();
            b.advanceLexer();
            fromSpecifier(b);
            from.done(FROM_CLAUSE);
        } else {
            error(b, "javascript.parser.message.expected.from");
        }
        endStatement(b, l);
        m.done(IMPORT_DECLARATION);
        return true;
    }

    private static void fromSpecifier(PsiBuilder b) {
        // The IMPORT_SPECIFIER node is made even when no string follows, as an empty node next to
        // the error.
        Marker specifier = b.mark();
        if (!stringLiteral(b)) {
            error(b, "javascript.parser.message.expected.string.literal");
        }
        specifier.done(IMPORT_SPECIFIER);
    }

    /** An imported name holds its identifier token itself, with no IDENTIFIER_NAME between. */
    private static void importedBinding(PsiBuilder b, int l) {
        // Reserved words pass, since isName accepts them; a missing name leaves only an error.
        if (!isName(b.getTokenType())) {
            error(b, "javascript.parser.message.expected.name");
            return;
        }
        single(b, IMPORTED_BINDING);
    }

    /**
     * The names between the braces of an import: {@code a, b as c, type d}.
     */
    public static boolean importsList(PsiBuilder b, int l) {
        boolean any = false;
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            // At a token that is not a name, returns what has been read so far without an error,
            // leaving the token to the caller.
            if (!isName(b.getTokenType())) {
                return any;
            }
            // A leading `type` is skipped when a name other than `as` follows: `type Foo` imports
            // Foo, while `type as x` imports type under the name x.
            if (at(b, TYPE_KEYWORD) && isName(b.lookAhead(1)) && b.lookAhead(1) != AS) {
                b.advanceLexer();
            }
            // For `a as b`, the IMPORTED_BINDING holds the IDENTIFIER_NAME of a, then `as`, then
            // the bare token of the local name.
            if (b.lookAhead(1) == AS) {
                // `a as b`: the binding holds the imported name (an IDENTIFIER_NAME), `as` and the local name
                Marker binding = b.mark();
                single(b, IDENTIFIER_NAME);
                b.advanceLexer();
                if (isName(b.getTokenType())) {
                    b.advanceLexer();
                } else {
                    error(b, "javascript.parser.message.expected.name");
                }
                binding.done(IMPORTED_BINDING);
            } else {
                importedBinding(b, l + 1);
            }
            any = true;
            // Without a comma the list ends; after a comma, a closing brace next is accepted, so
            // `{a, b,}` is fine.
            if (!eat(b, COMMA)) {
                return true;
            }
        }
        return any;
    }

    /**
     * The names between the braces of an export: {@code a, b as c}.
     */
    public static boolean exportList(PsiBuilder b, int l) {
        boolean any = false;
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            // At a token that is not a name: true when a specifier has already been read,
            // otherwise whatever checkSpecialSymbolsInExportSpecifier decides.
            if (!isName(b.getTokenType())) {
                return any || JavaScriptParserUtil.checkSpecialSymbolsInExportSpecifier(b, l);
            }
            // A leading `type` is consumed outside the EXPORT_SPECIFIER; the specifier holds the
            // name and an optional `as` with its alias.
            eat(b, TYPE_KEYWORD);
            Marker m = b.mark();
            b.advanceLexer();
            if (eat(b, AS) && isName(b.getTokenType())) {
                b.advanceLexer();
            }
            m.done(EXPORT_SPECIFIER);
            any = true;
            if (!eat(b, COMMA)) {
                return true;
            }
        }
        return any;
    }

    /**
     * An export declaration, starting at {@code export}.
     */
    public static boolean exportDeclaration(PsiBuilder b, int l) {
        // Entry for callers outside the class: checks for `export` and makes the marker that the
        // private overload completes.
        if (!at(b, EXPORT)) {
            return false;
        }
        return exportDeclaration(b, l, b.mark());
    }

    private static boolean exportDeclaration(PsiBuilder b, int l, Marker m) {
        b.advanceLexer();
        // `export default struct S {}`: `default` is consumed and the struct declaration follows,
        // both directly inside the EXPORT_DECLARATION with no EXPORT_DEFAULT_ASSIGNMENT.
        if (at(b, DEFAULT) && b.lookAhead(1) == STRUCT) {
            // an ArkTS struct exported as default is the export declaration's own struct, `default` before it
            b.advanceLexer();
            declaration(b, l + 1, null);
        } else if (at(b, DEFAULT)) {
            Marker assignment = b.mark();
            b.advanceLexer();
            if (at(b, FUNCTION) || at(b, ASYNC) && b.lookAhead(1) == FUNCTION) {
                // a default-exported function may be anonymous: it is then read as a function expression
                int name = at(b, ASYNC) ? 2 : 1;
                // The name index is 1 after `function` or 2 after `async function`, plus 1 for
                // `*`. For `export default async function* run()` it ends at 3, where `run` is
                // found, so functionRest makes a declaration.
                name += b.lookAhead(name) == STAR ? 1 : 0;
                Marker function = b.mark();
                function.done(functionRest(b, l + 1, isIdentifierToken(b.lookAhead(name))));
            } else if (at(b, CLASS) || at(b, STRUCT) || at(b, INTERFACE_KEYWORD) || at(b, ABSTRACT_KEYWORD)
                || at(b, AT_KEYWORD)) {
                // Class-like forms, a decorated or abstract class included, go to declaration,
                // which makes its own marker inside the EXPORT_DEFAULT_ASSIGNMENT.
                declaration(b, l + 1, null);
            } else {
                // Any other default export is one assignment expression ended like a statement, as
                // in `export default {a: 1};`.
                if (!assignmentExpression(b, l + 1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                endStatement(b, l);
            }
            assignment.done(EXPORT_DEFAULT_ASSIGNMENT);
        } else if (at(b, ASSIGN)) {
            // `export = x;` makes an EXPORT_ASSIGNMENT.
            Marker assignment = b.mark();
            b.advanceLexer();
            assignmentExpression(b, l + 1);
            endStatement(b, l);
            assignment.done(EXPORT_ASSIGNMENT);
        } else if (at(b, AS) && b.lookAhead(1) == NAMESPACE_KEYWORD) {
            // `export as namespace N;`: both `as` and `namespace` are consumed before the name.
            Marker namespace = b.mark();
            b.advanceLexer();
            b.advanceLexer();
            identifierName(b, l + 1);
            endStatement(b, l);
            namespace.done(EXPORT_AS_NAME_SPACE_DECLARATION);
        } else if (at(b, STAR) || at(b, OPENING_BRACE) || at(b, TYPE_KEYWORD) && b.lookAhead(1) == OPENING_BRACE) {
            // Covers `export * from 'm'`, `export * as ns from 'm'`, `export {a, b as c}` and
            // `export type {T}`. The braced list is collapsed by lazy as an EXPORT_CLAUSE, and the
            // from clause is optional, so `export {a};` is fine.
            eat(b, TYPE_KEYWORD);
            if (eat(b, STAR)) {
                if (eat(b, AS)) {
                    propertyName(b, l + 1);
                }
            } else {
                lazy(b, EXPORT_CLAUSE);
            }
            if (at(b, FROM)) {
                Marker from = b.mark();
                b.advanceLexer();
                fromSpecifier(b);
                from.done(FROM_CLAUSE);
            }
            endStatement(b, l);
        } else if (!declaration(b, l + 1, null)) {
            // Anything else must be a declaration such as `export const` or `export class`; the
            // EXPORT_DECLARATION is still made when it is missing.
            error(b, "javascript.parser.message.expected.declaration");
        }
        m.done(EXPORT_DECLARATION);
        return true;
    }

    /**
     * Consumes the var, let or const keyword, then reads comma-separated declarations. The first
     * declaration without a binding target ends the list with an error, and the list node is made
     * anyway.
     */
    private static void variableDeclarationList(PsiBuilder b, int l, boolean initializers) {
        Marker list = b.mark();
        b.advanceLexer();
        do {
            Marker declaration = b.mark();
            if (!bindingTarget(b, l + 1)) {
                declaration.drop();
                error(b, "javascript.parser.message.variable.declaration.list.cannot.be.empty");
                break;
            }
            // `let a!: T` carries a definite-assignment `!`, kept as a bare token.
            eat(b, BANG);
            if (at(b, COLON)) {
                typeAnnotation(b, l + 1);
            }
            if (at(b, ASSIGN)) {
                initializer(b, l + 1);
            }
            declaration.done(VARIABLE_DECLARATION);
        } while (eat(b, COMMA));
        list.done(VARIABLE_DECLARATION_LIST);
    }

    /**
     * Consumes `=` and lets parseInitializerEnd read the value; the INITIALIZER node holds both.
     */
    private static void initializer(PsiBuilder b, int l) {
        Marker m = b.mark();
        b.advanceLexer();
        JavaScriptParserUtil.parseInitializerEnd(b, l);
        m.done(INITIALIZER);
    }

    /**
     * Every caller checks for `(` first, because the first advanceLexer consumes it unchecked.
     */
    private static void parameterList(PsiBuilder b, int l) {
        Marker list = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at(b, CLOSE_PARENTHESIS)) {
            // A failed parameter followed by a comma is skipped over, so `(, b)` still reads b;
            // any other failure ends the list. A trailing comma, as in `(a, b,)`, is accepted.
            if (!parameter(b, l + 1)) {
                error(b, "javascript.parser.message.expected.parameter.name");
                if (!at(b, COMMA)) {
                    break;
                }
            }
            if (!eat(b, COMMA)) {
                break;
            }
        }
        expect(b, CLOSE_PARENTHESIS, "javascript.parser.message.expected.close.parenthesis");
        list.done(PARAMETER_LIST);
    }

    private static boolean parameter(PsiBuilder b, int l) {
        Marker m = b.mark();
        // Decorators and modifiers come first, so `constructor(private readonly x: T)` reads
        // `private` as an ACCESSIBILITY_MODIFIER and `readonly` as a bare token.
        decorators(b, l + 1);
        while (MODIFIERS.contains(b.getTokenType()) && isModifierHere(b)) {
            if (ACCESSIBILITY.contains(b.getTokenType())) {
                single(b, ACCESSIBILITY_MODIFIER);
            } else {
                b.advanceLexer();
            }
        }
        // A rest parameter keeps its `...` inside the node.
        eat(b, DOT_DOT_DOT);
        IElementType type = PARAMETER;
        // A pattern makes a DESTRUCTURING_PARAMETER; `this`, as in `function f(this: Window)`, is
        // wrapped as an IDENTIFIER_NAME inside a PARAMETER.
        if (at(b, OPENING_BRACE) || at(b, OPENING_BRACKET)) {
            bindingTarget(b, l + 1);
            type = DESTRUCTURING_PARAMETER;
        } else if (isIdentifierToken(b.getTokenType()) || at(b, THIS)) {
            if (at(b, THIS)) {
                single(b, IDENTIFIER_NAME);
            } else {
                identifierName(b, l + 1);
            }
        } else {
            // With no name or pattern, the marker is dropped and false is returned.
            m.drop();
            return false;
        }
        eat(b, QMARK);
        if (at(b, COLON)) {
            typeAnnotation(b, l + 1);
        }
        if (at(b, ASSIGN)) {
            initializer(b, l + 1);
        }
        m.done(type);
        return true;
    }

    // ---------------------------------------------------------------- binding patterns

    /**
     * An object pattern: {@code {a, b: c, ...rest}}.
     */
    public static boolean destructuringObject(PsiBuilder b, int l) {
        // Returns false only when not at `{`. Each entry is a rest, a long `key: target` form or a
        // shorthand name, separated by commas, with a trailing comma allowed.
        if (!at(b, OPENING_BRACE)) {
            return false;
        }
        Marker m = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            Marker property = b.mark();
            if (eat(b, DOT_DOT_DOT)) {
                identifierName(b, l + 1);
                property.done(BINDING_REST_PROPERTY);
            } else if (isName(b.getTokenType()) || STRINGS.contains(b.getTokenType()) || at(b, OPENING_BRACKET)) {
                // The long form is taken when a colon follows, when the key is computed, or when
                // the key is a string or reserved word, as in `{'a-b': x}` or `{default: d}`.
                // Otherwise `{a = 1}` is a short property with an optional default.
                if (b.lookAhead(1) == COLON || at(b, OPENING_BRACKET) || !isIdentifierToken(b.getTokenType())) {
                    key(b, l + 1);
                    expect(b, COLON, "javascript.parser.message.expected.colon");
                    bindingElement(b, l + 1);
                    property.done(DESTRUCTURING_PROPERTY);
                } else {
                    identifierName(b, l + 1);
                    if (at(b, ASSIGN)) {
                        initializer(b, l + 1);
                    }
                    property.done(DESTRUCTURING_SHORT_PROPERTY);
                }
            } else {
                property.drop();
                // An unknown token is left to checkSpecialSymbolsInDestructuringObject: on true
                // reading continues, and on false the entries end.
                if (!JavaScriptParserUtil.checkSpecialSymbolsInDestructuringObject(b, l)) {
                    break;
                }
                continue;
            }
            if (!eat(b, COMMA)) {
                break;
            }
        }
        expectClosingBrace(b);
        m.done(DESTRUCTURING_OBJECT);
        return true;
    }

    /**
     * An array pattern: {@code [a, , b = 1, ...rest]}.
     */
    public static boolean destructuringArray(PsiBuilder b, int l) {
        if (!at(b, OPENING_BRACKET)) {
            return false;
        }
        Marker m = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at(b, CLOSING_BRACKET)) {
            // Each comma where an element would start becomes its own ELISION: `[a, , b]` gives a,
            // one ELISION and b, because the comma after a is consumed with a.
            if (at(b, COMMA)) {
                single(b, ELISION);
                continue;
            }
            Marker element = b.mark();
            boolean rest = eat(b, DOT_DOT_DOT);
            // A failed element is reported with its token text, and that token is skipped.
            if (!bindingElement(b, l + 1)) {
                element.drop();
                error(b, "javascript.parser.message.expected.identifier", JavaScriptParserUtil.getTokenText(b));
                b.advanceLexer();
                continue;
            }
            // In `[a, ...rest]`, an element that started with `...` becomes an ARRAY_ELEMENT_REST.
            element.done(rest ? ARRAY_ELEMENT_REST : ARRAY_ELEMENT);
            if (!eat(b, COMMA)) {
                break;
            }
        }
        expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
        m.done(DESTRUCTURING_ARRAY);
        return true;
    }

    private static boolean bindingElement(PsiBuilder b, int l) {
        // A binding target with an optional `= default`, as in `[a = 1]` or `{b: c = 2}`.
        if (!bindingTarget(b, l + 1)) {
            return false;
        }
        if (at(b, ASSIGN)) {
            initializer(b, l + 1);
        }
        return true;
    }

    // ---------------------------------------------------------------- expressions

    /**
     * An expression. With priority -1 a comma list is read, with any other only one assignment
     * expression.
     */
    public static boolean expression(PsiBuilder b, int l, int priority) {
        // Every call in this class passes -1; a caller that needs a single assignment expression
        // calls assignmentExpression directly.
        if (!GeneratedParserUtilBase.recursion_guard_(b, l, "expression")) {
            return false;
        }
        // The marker starts before the first item so that a COMMA_EXPRESSION covers all of `a = 1,
        // b`; with no comma the marker is dropped and the first item stands alone.
        Marker m = b.mark();
        if (!assignmentExpression(b, l + 1)) {
            m.drop();
            return false;
        }
        if (priority != -1 || !at(b, COMMA)) {
            m.drop();
            return true;
        }
        // A missing item after a comma is reported, and the list ends there.
        while (eat(b, COMMA)) {
            if (!assignmentExpression(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
                break;
            }
        }
        m.done(COMMA_EXPRESSION);
        return true;
    }

    /**
     * One assignment expression: an arrow function, a yield, a conditional, or an assignment.
     */
    public static boolean assignmentExpression(PsiBuilder b, int l) {
        if (!GeneratedParserUtilBase.recursion_guard_(b, l, "assignmentExpression")) {
            return false;
        }
        // Arrow functions are tried first because `(a) => a` and `a => a` would otherwise be read
        // as a parenthesized expression or a name.
        if (arrowFunction(b, l + 1)) {
            return true;
        }
        // A `yield` operand is read only when isJustAfterNewLine does not hold and the next token
        // can start an expression, so `yield;` and `yield)` have none; `yield*` keeps its star.
        if (at(b, YIELD) && isYieldHere(b)) {
            Marker m = b.mark();
            b.advanceLexer();
            eat(b, STAR);
            if (!JavaScriptParserUtil.isJustAfterNewLine(b, l) && startsExpression(b.getTokenType())) {
                assignmentExpression(b, l + 1);
            }
            m.done(YIELD_EXPRESSION);
            return true;
        }
        Marker m = b.mark();
        if (!conditional(b, l + 1)) {
            m.drop();
            return false;
        }
        // Assignment is right-associative: the right side recurses into assignmentExpression, so
        // `a = b = c` gives ASSIGN(a, ASSIGN(b, c)). The left side is whatever conditional read.
        IElementType assignment = assignmentOperator(b);
        if (assignment != null) {
            if (!assignmentExpression(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(assignment);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean isYieldHere(PsiBuilder b) {
        IElementType next = b.lookAhead(1);
        // `yield` is a plain name when `.`, `:`, `=` or `(` follows, as in `yield.x` or `yield =
        // 1`; at end of input it is still a yield.
        return next == null || next != DOT && next != COLON && next != ASSIGN && next != OPEN_PARENTHESIS;
    }

    /**
     * The element type of the assignment operator at the cursor, which is consumed, or null. The
     * lexer gives '>' alone, so '>>=' and '>>>=' are joined here.
     */
    private static IElementType assignmentOperator(PsiBuilder b) {
        IElementType t = b.getTokenType();
        // `>>=` arrives as `>` then `>=`, and `>>>=` as `>`, `>`, `>=`. adjacent rejects white
        // space between the checked tokens, so `a > >= b` is not joined.
        if (t == GREATER && (b.lookAhead(1) == GREATER_EQ && adjacent(b, 1)
            || b.lookAhead(1) == GREATER && b.lookAhead(2) == GREATER_EQ && adjacent(b, 2))) {
            boolean unsigned = b.lookAhead(1) == GREATER;
            Marker op = b.mark();
            b.advanceLexer();
            b.advanceLexer();
            if (unsigned) {
                b.advanceLexer();
            }
            // collapse turns the two or three tokens into one token node of the joined operator
            // type.
            op.collapse(unsigned ? GREATER_GREATER_GREATER_ASSIGN : GREATER_GREATER_ASSIGN);
            return unsigned ? UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION : SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION;
        }
        // Other operators are looked up in ASSIGNMENTS pair by pair, and the matched token is
        // consumed.
        for (int i = 0; i < ASSIGNMENTS.length; i += 2) {
            if (ASSIGNMENTS[i] == t) {
                b.advanceLexer();
                return (IElementType) ASSIGNMENTS[i + 1];
            }
        }
        return null;
    }

    private static boolean conditional(PsiBuilder b, int l) {
        // For `c ? a : b`, both branches are assignment expressions, so `c ? x = 1 : y` parses,
        // and a conditional in the last branch nests to the right.
        Marker m = b.mark();
        if (!binary(b, l + 1, 0)) {
            m.drop();
            return false;
        }
        if (at(b, QMARK)) {
            b.advanceLexer();
            if (!assignmentExpression(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            if (!eat(b, COLON)) {
                error(b, "javascript.parser.message.expected.colon");
            } else if (!assignmentExpression(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(CONDITIONAL_EXPRESSION);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean binary(PsiBuilder b, int l, int level) {
        // Level i reads its operands at level i + 1, so BINARY's first row binds loosest. Past the
        // last row, index 10 with `*`, `/` and `%`, operands come from exponent.
        if (level == BINARY.length) {
            return exponent(b, l + 1);
        }
        Marker m = b.mark();
        if (!binary(b, l + 1, level + 1)) {
            m.drop();
            return false;
        }
        // Left-associative: each operator completes the node read so far, and precede opens a new
        // marker around it. For `a - b - c`, SUBTRACT(a, b) is completed first, then
        // SUBTRACT(SUBTRACT(a, b), c); the last, empty marker is dropped after the loop.
        while (true) {
            IElementType type = operator(b, level);
            if (type == null) {
                break;
            }
            // `as` takes a type, or `const` as in `x as const`, as its right side instead of an
            // expression.
            if (type == TYPE_AS_EXPRESSION) {
                if (!eat(b, CONST) && !type(b, l + 1)) {
                    error(b, "javascript.parser.message.expected.type");
                }
            } else if (!binary(b, l + 1, level + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(type);
            m = m.precede();
        }
        m.drop();
        return true;
    }

    /**
     * The element type of the operator at the cursor for this precedence level, or null; the
     * operator's tokens are consumed (several '>' make one shift operator).
     */
    private static IElementType operator(PsiBuilder b, int level) {
        IElementType t = b.getTokenType();
        Object[] row = BINARY[level];
        // Level 8 is the shift row. Two adjacent `>` make `>>` and a third adjacent one makes
        // `>>>`; if an adjacent `>=` follows the run, it is `>>=` or `>>>=`, so null is returned
        // and assignmentOperator takes it. For `a >> b`, two tokens are consumed and collapsed
        // into GREATER_GREATER.
        if (level == 8 && t == GREATER && b.lookAhead(1) == GREATER && adjacent(b, 1)) {
            boolean unsigned = b.lookAhead(2) == GREATER && adjacent(b, 2);
            if (b.lookAhead(unsigned ? 3 : 2) == GREATER_EQ && adjacent(b, unsigned ? 3 : 2)) {
                return null;
            }
            Marker op = b.mark();
            b.advanceLexer();
            b.advanceLexer();
            if (unsigned) {
                b.advanceLexer();
            }
            op.collapse(unsigned ? GREATER_GREATER_GREATER : GREATER_GREATER);
            return unsigned ? UNSIGNED_RIGHT_SHIFT_EXPRESSION : SIGNED_RIGHT_SHIFT_EXPRESSION;
        }
        // Level 7 is the relational row. A `>` directly followed by `>` or `>=` belongs to a shift
        // or a shift assignment, so it is not read as greater-than; `as` is read here only in
        // TypeScript and ArkTS.
        if (level == 7) {
            if (t == GREATER && (b.lookAhead(1) == GREATER || b.lookAhead(1) == GREATER_EQ) && adjacent(b, 1)) {
                return null;
            }
            if (t == AS && isTypeScript()) {
                b.advanceLexer();
                return TYPE_AS_EXPRESSION;
            }
        }
        // After the operator, the row lists pairs of token and node kind, read in steps of two.
        for (int i = 0; i < row.length; i += 2) {
            if (row[i] == t) {
                b.advanceLexer();
                return (IElementType) row[i + 1];
            }
        }
        return null;
    }

    private static boolean adjacent(PsiBuilder b, int steps) {
        // Probes with a marker and rolls back, so the cursor is unchanged. It compares the end
        // offset of the token steps - 1 ahead with the start of the token steps ahead. For `>>=`
        // at offset 10, `>` ends at 11 and `>=` starts at 11, so adjacent(b, 1) is true; for `>
        // >=` the second token starts at 12, so it is false.
        Marker m = b.mark();
        int end = b.getCurrentOffset() + b.getTokenText().length();
        for (int i = 0; i < steps - 1; i++) {
            b.advanceLexer();
            end = b.getCurrentOffset() + b.getTokenText().length();
        }
        b.advanceLexer();
        boolean result = b.getCurrentOffset() == end;
        m.rollbackTo();
        return result;
    }

    private static boolean exponent(PsiBuilder b, int l) {
        Marker m = b.mark();
        if (!unary(b, l + 1)) {
            m.drop();
            return false;
        }
        // `**` is right-associative: the right side recurses into exponent, so `2 ** 3 ** 2` gives
        // EXP(2, EXP(3, 2)).
        if (eat(b, STAR_STAR)) {
            if (!exponent(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(EXPONENTIATION_EXPRESSION);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean unary(PsiBuilder b, int l) {
        if (!GeneratedParserUtilBase.recursion_guard_(b, l, "unary")) {
            return false;
        }
        IElementType t = b.getTokenType();
        // Prefix operators nest by recursion, as in `!!x` or `typeof -x`. `await` is an operator
        // only when the next token can start an expression; otherwise it is read as a name.
        IElementType type = t == BANG ? UNARY_NEGATE_EXPRESSION : t == TILDE ? UNARY_BIT_NEGATE_EXPRESSION
            : t == PLUS ? UNARY_PLUS_EXPRESSION : t == MINUS ? UNARY_MINUS_EXPRESSION
            : t == PLUS_PLUS ? PRE_INCREMENT_EXPRESSION : t == MINUS_MINUS ? PRE_DECREMENT_EXPRESSION
            : t == TYPEOF ? TYPEOF_EXPRESSION : t == VOID ? VOID_EXPRESSION : t == DELETE ? DELETE_EXPRESSION
            : t == AWAIT && startsExpression(b.lookAhead(1)) ? AWAIT_EXPRESSION : null;
        if (type != null) {
            Marker m = b.mark();
            b.advanceLexer();
            if (!unary(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(type);
            return true;
        }
        // Handles `<T>x` type assertions, in TypeScript only and not in ArkTS. If the type, the
        // `>` or the operand fails, everything is rolled back and no expression is reported here.
        if (t == LESS && isTypeScript() && !isEts()) {
            Marker m = b.mark();
            b.advanceLexer();
            if (type(b, l + 1) && eat(b, GREATER) && unary(b, l + 1)) {
                m.done(TYPE_ASSERT_EXPRESSION);
                return true;
            }
            m.rollbackTo();
            return false;
        }
        Marker m = b.mark();
        if (!postfix(b, l + 1)) {
            m.drop();
            return false;
        }
        // A postfix `++` or `--` is read only when isJustAfterNewLine does not hold: in `a`, then
        // a newline, then `++b`, the `++` belongs to the next statement.
        if ((at(b, PLUS_PLUS) || at(b, MINUS_MINUS)) && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
            IElementType post = at(b, PLUS_PLUS) ? POST_INCREMENT_EXPRESSION : POST_DECREMENT_EXPRESSION;
            b.advanceLexer();
            m.done(post);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean postfix(PsiBuilder b, int l) {
        // A `new` expression or a primary is the base; the loop below wraps it in member, call and
        // non-null nodes one step at a time through precede.
        Marker m = b.mark();
        if (at(b, NEW)) {
            if (!newExpression(b, l + 1)) {
                m.drop();
                return false;
            }
        } else if (!primary(b, l + 1)) {
            m.drop();
            return false;
        }
        while (true) {
            // `.name`, `.#name` and `?.name` each make a MEMBER_EXPRESSION; `?.name` gets no
            // OPTIONAL_EXPRESSION, unlike `?.[i]` and `?.(args)` below.
            if (at(b, DOT) || at(b, QMARK_DOT) && b.lookAhead(1) != OPEN_PARENTHESIS
                && b.lookAhead(1) != OPENING_BRACKET) {
                b.advanceLexer();
                if (at(b, HASH)) {
                    Marker hash = b.mark();
                    b.advanceLexer();
                    identifierName(b, l + 1);
                    hash.done(PRIVATE_IDENTIFIER);
                } else if (!propertyName(b, l + 1)) {
                    error(b, "javascript.parser.message.expected.name");
                }
                m.done(MEMBER_EXPRESSION);
            } else if (at(b, QMARK_DOT)) {
                // `?.[i]` and `?.(args)` build the member or call node and then wrap it in an
                // OPTIONAL_EXPRESSION, so `a?.(1)` gives OPTIONAL(CALL(a, 1)).
                b.advanceLexer();
                if (at(b, OPENING_BRACKET)) {
                    indexAccess(b, l + 1);
                    m.done(MEMBER_EXPRESSION);
                } else {
                    argumentsInParentheses(b, l + 1);
                    m.done(CALL_EXPRESSION);
                }
                m = m.precede();
                m.done(OPTIONAL_EXPRESSION);
            } else if (at(b, OPENING_BRACKET)) {
                indexAccess(b, l + 1);
                m.done(MEMBER_EXPRESSION);
            } else if (at(b, OPEN_PARENTHESIS)) {
                argumentsInParentheses(b, l + 1);
                m.done(CALL_EXPRESSION);
            } else if (at(b, LESS) && isTypeScript() && typeArgumentsBeforeCall(b, l + 1)) {
                // Reached only when typeArgumentsBeforeCall kept `f<T>` with `(` next; otherwise
                // the `<` is left for less-than.
                argumentsInParentheses(b, l + 1);
                m.done(CALL_EXPRESSION);
            } else if (at(b, BACK_QUOTE)) {
                // A tagged template, a name followed by a template literal, is a CALL_EXPRESSION
                // holding the template.
                templateLiteral(b, l + 1);
                m.done(CALL_EXPRESSION);
            } else if (at(b, BANG) && isTypeScript() && !JavaScriptParserUtil.isJustAfterNewLine(b, l)
                && !isAssignmentAfterBang(b)) {
                // A TypeScript non-null `x!` when isJustAfterNewLine does not hold and no `=`,
                // `==` or `===` comes next.
                b.advanceLexer();
                m.done(TYPE_NOT_NULL_EXPRESSION);
            } else {
                break;
            }
            // Each step's node is preceded by a fresh marker, so `a.b(c)[0]` nests as
            // MEMBER(CALL(MEMBER(a, b), c), 0).
            m = m.precede();
        }
        m.drop();
        return true;
    }

    private static boolean isAssignmentAfterBang(PsiBuilder b) {
        IElementType next = b.lookAhead(1);
        return next == ASSIGN || next == EQ_EQ || next == EQ_EQ_EQ;
    }

    private static void indexAccess(PsiBuilder b, int l) {
        // Consumes `[`; the index may be a comma expression, and `]` is expected after it.
        b.advanceLexer();
        if (!expression(b, l + 1, -1)) {
            error(b, "javascript.parser.message.expected.expression");
        }
        expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
    }

    private static boolean typeArgumentsBeforeCall(PsiBuilder b, int l) {
        // Type arguments count only when they parse completely and `(` follows; otherwise the
        // probe is rolled back so `a < b` stays a comparison.
        Marker m = b.mark();
        if (typeArguments(b, l + 1) && at(b, OPEN_PARENTHESIS)) {
            m.drop();
            return true;
        }
        m.rollbackTo();
        return false;
    }

    private static boolean newExpression(PsiBuilder b, int l) {
        Marker m = b.mark();
        b.advanceLexer();
        // `new.target`: besides `target`, any name after the dot is accepted.
        if (at(b, DOT)) {
            b.advanceLexer();
            if (!eat(b, TARGET)) {
                identifierName(b, l + 1);
            }
            m.done(NEW_DOT_TARGET_EXPRESSION);
            return true;
        }
        // The callee is a nested `new`, or a primary extended only by `.name` and `[i]` and not by
        // calls, so in `new a.b.C(1)` the `(1)` holds the constructor's arguments.
        Marker callee = b.mark();
        if (at(b, NEW)) {
            newExpression(b, l + 1);
        } else if (!primary(b, l + 1)) {
            // Without a callee the error is reported, but a NEW_EXPRESSION is still made and true
            // is returned.
            callee.drop();
            error(b, "javascript.parser.message.expected.expression");
            m.done(NEW_EXPRESSION);
            return true;
        }
        while (at(b, DOT) || at(b, OPENING_BRACKET)) {
            if (eat(b, DOT)) {
                propertyName(b, l + 1);
            } else {
                indexAccess(b, l + 1);
            }
            callee.done(MEMBER_EXPRESSION);
            callee = callee.precede();
        }
        callee.drop();
        // `new Map<K, V>()` takes type arguments in TypeScript; the arguments themselves are
        // optional, so `new Foo` is complete.
        if (at(b, LESS) && isTypeScript()) {
            typeArguments(b, l + 1);
        }
        if (at(b, OPEN_PARENTHESIS)) {
            argumentsInParentheses(b, l + 1);
        }
        m.done(NEW_EXPRESSION);
        return true;
    }

    private static void argumentsInParentheses(PsiBuilder b, int l) {
        // Consumes `(` unchecked; every caller checks for it first. `f()` still gets an empty
        // ARGUMENT_LIST node before the `)`.
        b.advanceLexer();
        if (at(b, CLOSE_PARENTHESIS)) {
            Marker empty = b.mark();
            empty.done(ARGUMENT_LIST);
            b.advanceLexer();
            return;
        }
        argumentList(b, l + 1);
        expect(b, CLOSE_PARENTHESIS, "javascript.parser.message.expected.close.parenthesis");
    }

    /**
     * The arguments of a call, without the parentheses.
     */
    public static boolean argumentList(PsiBuilder b, int l) {
        // When the first argument fails, nothing is built and false is returned; a later failure
        // is reported and ends the list. A trailing comma, as in `f(a,)`, is accepted.
        Marker m = b.mark();
        boolean any = false;
        while (!b.eof() && !at(b, CLOSE_PARENTHESIS)) {
            if (at(b, DOT_DOT_DOT)) {
                Marker spread = b.mark();
                b.advanceLexer();
                assignmentExpression(b, l + 1);
                spread.done(SPREAD_EXPRESSION);
            } else if (!assignmentExpression(b, l + 1)) {
                if (!any) {
                    m.drop();
                    return false;
                }
                error(b, "javascript.parser.message.expected.expression");
                break;
            }
            any = true;
            if (!eat(b, COMMA)) {
                break;
            }
        }
        m.done(ARGUMENT_LIST);
        return true;
    }

    private static boolean primary(PsiBuilder b, int l) {
        IElementType t = b.getTokenType();
        if (t == null) {
            return false;
        }
        if (STRINGS.contains(t) || NUMBERS.contains(t) || t == TRUE || t == FALSE) {
            // a literal value is a primary expression holding the literal that holds it
            Marker m = b.mark();
            Marker literal = b.mark();
            single(b, STRINGS.contains(t) ? STRING_LITERAL : NUMBERS.contains(t) ? NUMERIC_LITERAL : BOOLEAN_LITERAL);
            literal.done(LITERAL);
            m.done(PRIMARY_EXPRESSION);
            return true;
        }
        // `null`, `this`, `super`, a regular expression and `undefined` make a LITERAL holding the
        // bare token, with no inner literal node.
        if (t == NULL || t == THIS || t == SUPER || t == REGEXP_LITERAL || t == UNDEFINED) {
            Marker m = b.mark();
            Marker literal = b.mark();
            b.advanceLexer();
            literal.done(LITERAL);
            m.done(PRIMARY_EXPRESSION);
            return true;
        }
        if (t == BACK_QUOTE) {
            return templateLiteral(b, l + 1);
        }
        if (t == OPENING_BRACKET) {
            return arrayLiteral(b, l + 1);
        }
        if (t == OPENING_BRACE) {
            return lazy(b, OBJECT_LITERAL);
        }
        // After `(`, the contents and the closing parenthesis are left to
        // isParenthesizedExpressionEnd; the PARENTHESIZED_EXPRESSION is made whatever it returns.
        if (t == OPEN_PARENTHESIS) {
            Marker m = b.mark();
            b.advanceLexer();
            JavaScriptParserUtil.isParenthesizedExpressionEnd(b, l);
            m.done(PARENTHESIZED_EXPRESSION);
            return true;
        }
        if (t == FUNCTION || t == ASYNC && b.lookAhead(1) == FUNCTION) {
            Marker m = b.mark();
            m.done(functionRest(b, l + 1, false));
            return true;
        }
        if (t == CLASS) {
            Marker m = b.mark();
            b.advanceLexer();
            // The same name rule as for class declarations: the name is optional, and `implements`
            // is never taken as one.
            if (isIdentifierToken(b.getTokenType()) && b.getTokenType() != IMPLEMENTS_KEYWORD) {
                identifierName(b, l + 1);
            }
            classTail(b, l + 1);
            m.done(CLASS_EXPRESSION);
            return true;
        }
        // `import.meta` is a PRIMARY_EXPRESSION holding the name. `import(` makes an IMPORT_CALL
        // holding only `import`, wrapped in a PRIMARY_EXPRESSION, and postfix then reads the
        // arguments as a call.
        if (t == IMPORT) {
            Marker m = b.mark();
            b.advanceLexer();
            if (eat(b, DOT)) {
                identifierName(b, l + 1);
                m.done(PRIMARY_EXPRESSION);
            } else {
                m.done(IMPORT_CALL);
                m = m.precede();
                m.done(PRIMARY_EXPRESSION);
            }
            return true;
        }
        if (t == DOT && isEts()) {
            return false;
        }
        if (isIdentifierToken(t)) {
            Marker m = b.mark();
            identifierName(b, l + 1);
            m.done(PRIMARY_EXPRESSION);
            return true;
        }
        return false;
    }

    private static boolean templateLiteral(PsiBuilder b, int l) {
        // Consumes the opening backquote. Text tokens stay bare, and each `${` starts a
        // TEMPLATE_INTERPOLATION holding an expression and its `}`; a missing closing backquote is
        // reported at end of input.
        Marker m = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at(b, BACK_QUOTE)) {
            if (at(b, DOLLAR_OPENING_BRACE)) {
                Marker interpolation = b.mark();
                b.advanceLexer();
                if (!expression(b, l + 1, -1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                expectClosingBrace(b);
                interpolation.done(TEMPLATE_INTERPOLATION);
            } else {
                b.advanceLexer();
            }
        }
        expect(b, BACK_QUOTE, "javascript.parser.message.expected.back.quote");
        m.done(TEMPLATE_LITERAL);
        return true;
    }

    private static boolean arrayLiteral(PsiBuilder b, int l) {
        Marker m = b.mark();
        b.advanceLexer();
        Marker list = b.mark();
        // Every run of commas between the elements is an elision, holes included.
        while (!b.eof() && !at(b, CLOSING_BRACKET)) {
            if (at(b, COMMA)) {
                Marker elision = b.mark();
                // `[1,,,2]` gives 1, one ELISION over the three commas, then 2; a trailing comma,
                // as in `[1,]`, ends with an ELISION before `]`.
                while (eat(b, COMMA)) {
                    continue;
                }
                elision.done(ELISION);
                continue;
            }
            if (at(b, DOT_DOT_DOT)) {
                Marker spread = b.mark();
                b.advanceLexer();
                assignmentExpression(b, l + 1);
                spread.done(SPREAD_EXPRESSION);
            } else if (!assignmentExpression(b, l + 1)) {
                // A failed element is reported and ends the list, leaving the rest to the `]`
                // check.
                error(b, "javascript.parser.message.expected.expression");
                break;
            }
            if (!at(b, COMMA)) {
                break;
            }
        }
        list.done(ELEMENT_LIST);
        expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
        m.done(ARRAY_LITERAL);
        return true;
    }

    /**
     * One entry of an object literal with the comma after it: {@code a: 1}, {@code b},
     * {@code c() {}}, {@code ...d}.
     */
    public static boolean objectLiteralList(PsiBuilder b, int l) {
        // Returns false only at `}` or end of input; anything else is either read as an entry or
        // left to checkSpecialSymbolsInObject.
        if (b.eof() || at(b, CLOSING_BRACE)) {
            return false;
        }
        Marker m = b.mark();
        if (at(b, DOT_DOT_DOT)) {
            Marker spread = b.mark();
            b.advanceLexer();
            assignmentExpression(b, l + 1);
            spread.done(SPREAD_EXPRESSION);
        } else if (isName(b.getTokenType()) || STRINGS.contains(b.getTokenType()) || NUMBERS.contains(b.getTokenType())
            || at(b, OPENING_BRACKET) || at(b, STAR)) {
            IElementType next = lookAheadAfterName(b);
            // A method when `(` or `<` follows the name, when a `*` opens it, or when `get`, `set`
            // or `async` is followed by a name, as in `async load() {}` or `get x() {}`. `get: 1`
            // is a key-value pair, because a colon follows `get`.
            boolean accessor = (at(b, GET) || at(b, SET) || at(b, ASYNC)) && isName(b.lookAhead(1));
            if (next == OPEN_PARENTHESIS || next == LESS || accessor || at(b, STAR)) {
                Marker method = b.mark();
                if (accessor) {
                    b.advanceLexer();
                }
                eat(b, STAR);
                key(b, l + 1);
                signature(b, l + 1);
                if (isEts() && componentFunctionBlockStarts(b)) {
                    lazy(b, COMPONENT_FUNCTION_BLOCK);
                } else {
                    // Object methods require a `{` body; unlike class methods, they cannot end
                    // like a statement.
                    block(b);
                }
                method.done(METHOD_DEFINITION);
            } else if (next == COLON) {
                // `key: value`; in ArkTS the value may instead be a component function block.
                Marker keyValue = b.mark();
                key(b, l + 1);
                b.advanceLexer();
                if (isEts() && componentFunctionBlockStarts(b)) {
                    lazy(b, COMPONENT_FUNCTION_BLOCK);
                } else if (!assignmentExpression(b, l + 1)) {
                    error(b, "javascript.parser.message.expected.expression");
                }
                keyValue.done(OBJECT_KEY_VALUE);
            } else if (isIdentifierToken(b.getTokenType())) {
                // Shorthand `a` or `a = 1`; a string, number or reserved word without a colon is
                // left to checkSpecialSymbolsInObject.
                identifierName(b, l + 1);
                if (at(b, ASSIGN)) {
                    initializer(b, l + 1);
                }
            } else {
                m.drop();
                return JavaScriptParserUtil.checkSpecialSymbolsInObject(b, l);
            }
        } else {
            m.drop();
            return JavaScriptParserUtil.checkSpecialSymbolsInObject(b, l);
        }
        m.done(PROPERTY_DEFINITION);
        // Each entry takes its comma; the last one may go without a comma before `}`.
        if (!eat(b, COMMA) && !at(b, CLOSING_BRACE)) {
            error(b, "javascript.parser.message.expected.comma");
        }
        return true;
    }

    private static void key(PsiBuilder b, int l) {
        // KEY wraps a computed name, a string, a number or a property name, reserved words
        // included.
        Marker m = b.mark();
        if (at(b, OPENING_BRACKET)) {
            computedPropertyName(b, l + 1);
        } else if (STRINGS.contains(b.getTokenType())) {
            stringLiteral(b);
        } else if (NUMBERS.contains(b.getTokenType())) {
            single(b, NUMERIC_LITERAL);
        } else {
            propertyName(b, l + 1);
        }
        m.done(KEY);
    }

    private static void computedPropertyName(PsiBuilder b, int l) {
        // `[expr]` holds one assignment expression, not a comma list.
        Marker m = b.mark();
        b.advanceLexer();
        if (!assignmentExpression(b, l + 1)) {
            error(b, "javascript.parser.message.expected.expression");
        }
        expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
        m.done(COMPUTED_PROPERTY_NAME);
    }

    private static boolean arrowFunction(PsiBuilder b, int l) {
        IElementType t = b.getTokenType();
        // `async` starts an async arrow only before `(`, `<`, or a name followed by `=>`; `async
        // => 1` is an arrow whose parameter is named async.
        boolean async = t == ASYNC && b.lookAhead(1) != EQ_GT && (b.lookAhead(1) == OPEN_PARENTHESIS
            || b.lookAhead(1) == LESS || isIdentifierToken(b.lookAhead(1)) && b.lookAhead(2) == EQ_GT);
        IElementType first = async ? b.lookAhead(1) : t;
        // In the single-parameter form, `x => x` or `async x => x`, the name gets a
        // BINDING_IDENTIFIER inside an ARROW_PARAMETER_LIST, and `=>` is consumed before the body.
        if (isIdentifierToken(first) && b.lookAhead(async ? 2 : 1) == EQ_GT) {
            Marker m = b.mark();
            eat(b, ASYNC);
            Marker parameters = b.mark();
            Marker binding = b.mark();
            identifierName(b, l + 1);
            binding.done(BINDING_IDENTIFIER);
            parameters.done(ARROW_PARAMETER_LIST);
            b.advanceLexer();
            arrowBody(b, l + 1);
            m.done(async ? ASYNC_ARROW_FUNCTION : ARROW_FUNCTION);
            precedePrimary(m);
            return true;
        }
        if (first != OPEN_PARENTHESIS && first != LESS) {
            return false;
        }
        // The parenthesized form is a probe, and any failure rolls back to the start. `async(x)`
        // with no `=>` after it is rolled back here and later read as a call.
        Marker m = b.mark();
        eat(b, ASYNC);
        genericTypeParameters(b, l + 1);
        if (!at(b, OPEN_PARENTHESIS) || !arrowParametersAhead(b)) {
            m.rollbackTo();
            return false;
        }
        parameterList(b, l + 1);
        returnType(b, l + 1);
        // `=>` must follow the list and the optional return type; otherwise nothing is kept.
        if (!eat(b, EQ_GT)) {
            m.rollbackTo();
            return false;
        }
        arrowBody(b, l + 1);
        // precedePrimary wraps both forms in a PRIMARY_EXPRESSION.
        m.done(async ? ASYNC_ARROW_FUNCTION : ARROW_FUNCTION);
        precedePrimary(m);
        return true;
    }

    private static void precedePrimary(Marker m) {
        m.precede().done(PRIMARY_EXPRESSION);
    }

    /** Whether the parenthesis at the cursor closes before '=>' or a return type. */
    private static boolean arrowParametersAhead(PsiBuilder b) {
        // Scans from the `(` at the cursor, counting only parentheses, to its match, and returns
        // true when `=>` or `:` follows. In `(a, (b)) => a` the depth returns to 0 at the last
        // `)`. A colon also passes for `c ? (a) : b`, which arrowFunction rolls back when no `=>`
        // comes.
        int depth = 0;
        for (int i = 0; ; i++) {
            IElementType t = b.lookAhead(i);
            // Reaching end of input without a match gives false.
            if (t == null) {
                return false;
            }
            if (t == OPEN_PARENTHESIS) {
                depth++;
            } else if (t == CLOSE_PARENTHESIS && --depth == 0) {
                IElementType next = b.lookAhead(i + 1);
                return next == EQ_GT || next == COLON;
            }
        }
    }

    private static void arrowBody(PsiBuilder b, int l) {
        // An arrow body is a lazily collapsed block or a single assignment expression, so in `x =>
        // a, b` the comma ends the body.
        if (at(b, OPENING_BRACE)) {
            lazy(b, BLOCK_STATEMENT);
        } else if (!assignmentExpression(b, l + 1)) {
            error(b, "javascript.parser.message.expected.expression");
        }
    }

    // ---------------------------------------------------------------- types

    private static void typeAnnotation(PsiBuilder b, int l) {
        // Consumes the `:` unchecked; the TYPE_ANNOTATION node holds it and the type.
        Marker m = b.mark();
        b.advanceLexer();
        if (!type(b, l + 1)) {
            error(b, "javascript.parser.message.expected.type");
        }
        m.done(TYPE_ANNOTATION);
    }

    private static boolean type(PsiBuilder b, int l) {
        if (!GeneratedParserUtilBase.recursion_guard_(b, l, "type")) {
            return false;
        }
        Marker m = b.mark();
        if (!unionType(b, l + 1)) {
            m.drop();
            return false;
        }
        // For `A extends B ? X : Y`, the checked type and the extends side are union types, so an
        // `extends` inside them is not read as another conditional; the two branches are full
        // types.
        if (at(b, EXTENDS)) {
            b.advanceLexer();
            unionType(b, l + 1);
            expect(b, QMARK, "javascript.parser.message.expected.qmark");
            type(b, l + 1);
            expect(b, COLON, "javascript.parser.message.expected.colon");
            type(b, l + 1);
            m.done(CONDITIONAL_TYPE);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean unionType(PsiBuilder b, int l) {
        Marker m = b.mark();
        // A leading `|` is allowed, as in `| A | B`; with only one member no UNION_TYPE is made
        // and that type stands alone.
        eat(b, PIPE);
        if (!intersectionType(b, l + 1)) {
            m.drop();
            return false;
        }
        boolean union = false;
        while (eat(b, PIPE)) {
            union = true;
            if (!intersectionType(b, l + 1)) {
                error(b, "javascript.parser.message.expected.type");
                break;
            }
        }
        if (union) {
            m.done(UNION_TYPE);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean intersectionType(PsiBuilder b, int l) {
        Marker m = b.mark();
        // Same shape as unionType, with `&`: a leading `&` is allowed, and a single member makes
        // no INTERSECTION_TYPE.
        eat(b, AMP);
        if (!postfixType(b, l + 1)) {
            m.drop();
            return false;
        }
        boolean intersection = false;
        while (eat(b, AMP)) {
            intersection = true;
            if (!postfixType(b, l + 1)) {
                error(b, "javascript.parser.message.expected.type");
                break;
            }
        }
        if (intersection) {
            m.done(INTERSECTION_TYPE);
        } else {
            m.drop();
        }
        return true;
    }

    private static boolean postfixType(PsiBuilder b, int l) {
        Marker m = b.mark();
        if (!primaryType(b, l + 1)) {
            m.drop();
            return false;
        }
        // `T[]` and `T[K]` both make an ARRAY_TYPE, nesting to the left, so `string[][]` gives
        // ARRAY(ARRAY(string)). A `[` is not read when isJustAfterNewLine holds.
        while (at(b, OPENING_BRACKET) && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
            b.advanceLexer();
            if (!at(b, CLOSING_BRACKET)) {
                type(b, l + 1);
            }
            expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
            m.done(ARRAY_TYPE);
            m = m.precede();
        }
        m.drop();
        return true;
    }

    private static boolean primaryType(PsiBuilder b, int l) {
        IElementType t = b.getTokenType();
        if (t == null) {
            return false;
        }
        // `(` or `<` starts a function type when functionTypeAhead says so. A `<` that does not
        // lead to one is rolled back and false is returned; a `(` otherwise opens a
        // PARENTHESIZED_TYPE.
        if (t == OPEN_PARENTHESIS || t == LESS) {
            Marker m = b.mark();
            genericTypeParameters(b, l + 1);
            if (at(b, OPEN_PARENTHESIS) && functionTypeAhead(b)) {
                parameterList(b, l + 1);
                expect(b, EQ_GT, "javascript.parser.message.expected.arrow");
                if (!returnTypeOfFunctionType(b, l + 1)) {
                    error(b, "javascript.parser.message.expected.type");
                }
                m.done(FUNCTION_TYPE);
                return true;
            }
            if (t == LESS) {
                m.rollbackTo();
                return false;
            }
            b.advanceLexer();
            type(b, l + 1);
            expect(b, CLOSE_PARENTHESIS, "javascript.parser.message.expected.close.parenthesis");
            m.done(PARENTHESIZED_TYPE);
            return true;
        }
        // Constructor types `new (x: T) => U` and `abstract new () => U`; the parameter list is
        // optional here, but `=>` is expected.
        if (t == NEW || t == ABSTRACT_KEYWORD && b.lookAhead(1) == NEW) {
            Marker m = b.mark();
            eat(b, ABSTRACT_KEYWORD);
            b.advanceLexer();
            genericTypeParameters(b, l + 1);
            if (at(b, OPEN_PARENTHESIS)) {
                parameterList(b, l + 1);
            }
            expect(b, EQ_GT, "javascript.parser.message.expected.arrow");
            type(b, l + 1);
            m.done(CONSTRUCTOR_TYPE);
            return true;
        }
        if (t == OPENING_BRACE) {
            return lazy(b, OBJECT_TYPE);
        }
        // Tuples such as `[string, b?: number, ...rest: T[]]`. A label is read when a name is
        // followed by `:` or by `?:`, and each TUPLE_MEMBER may end in `?`.
        if (t == OPENING_BRACKET) {
            Marker m = b.mark();
            b.advanceLexer();
            Marker list = b.mark();
            while (!b.eof() && !at(b, CLOSING_BRACKET)) {
                Marker member = b.mark();
                eat(b, DOT_DOT_DOT);
                if (isName(b.getTokenType()) && (b.lookAhead(1) == COLON
                    || b.lookAhead(1) == QMARK && b.lookAhead(2) == COLON)) {
                    identifierName(b, l + 1);
                    eat(b, QMARK);
                    b.advanceLexer();
                }
                if (!type(b, l + 1)) {
                    member.drop();
                    error(b, "javascript.parser.message.expected.type");
                    break;
                }
                eat(b, QMARK);
                member.done(TUPLE_MEMBER);
                if (!eat(b, COMMA)) {
                    break;
                }
            }
            list.done(TUPLE_MEMBER_LIST);
            expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
            m.done(TUPLE_TYPE);
            return true;
        }
        // `typeof x.y` reads its operand as an expression through unary.
        if (t == TYPEOF) {
            Marker m = b.mark();
            b.advanceLexer();
            if (!unary(b, l + 1)) {
                error(b, "javascript.parser.message.expected.expression");
            }
            m.done(QUERY_TYPE);
            return true;
        }
        // `keyof T`, `readonly T[]` and `unique symbol` apply to a postfix type; `keyof` makes
        // KEY_OF_TYPE, and the other two make READONLY_TYPE.
        if (t == KEYOF_KEYWORD || t == READONLY_KEYWORD || t == UNIQUE_KEYWORD) {
            Marker m = b.mark();
            b.advanceLexer();
            if (!postfixType(b, l + 1)) {
                error(b, "javascript.parser.message.expected.type");
            }
            m.done(t == KEYOF_KEYWORD ? KEY_OF_TYPE : READONLY_TYPE);
            return true;
        }
        // For `infer U`, only the name is read.
        if (t == INFER_KEYWORD) {
            Marker m = b.mark();
            b.advanceLexer();
            identifierName(b, l + 1);
            m.done(INFER_TYPE);
            return true;
        }
        if (t == THIS) {
            return single(b, THIS_TYPE);
        }
        if (t == BACK_QUOTE) {
            Marker m = b.mark();
            templateLiteral(b, l + 1);
            m.done(TEMPLATE_LITERAL_TYPE);
            return true;
        }
        // Literal and built-in value types make a PREDEFINED_TYPE. `-1` and `42` become a
        // NUMERIC_CONSTANT and strings a STRING_LITERAL, while `true`, `false`, `null`,
        // `undefined` and `void` stay bare tokens.
        if (STRINGS.contains(t) || NUMBERS.contains(t) || t == MINUS || t == TRUE || t == FALSE || t == NULL
            || t == UNDEFINED || t == VOID) {
            Marker m = b.mark();
            if (t == MINUS || NUMBERS.contains(t)) {
                Marker constant = b.mark();
                eat(b, MINUS);
                single(b, NUMERIC_LITERAL);
                constant.done(NUMERIC_CONSTANT);
            } else if (STRINGS.contains(t)) {
                stringLiteral(b);
            } else {
                b.advanceLexer();
            }
            m.done(PREDEFINED_TYPE);
            return true;
        }
        // `Awaited<T>` is read only when `<` follows; otherwise the word is read as a name below.
        if (t == AWAITED_KEYWORD && b.lookAhead(1) == LESS) {
            Marker m = b.mark();
            b.advanceLexer();
            typeArguments(b, l + 1);
            m.done(AWAITED_TYPE);
            return true;
        }
        // A type reference is a name or `symbol`, with dotted parts such as `ns.Type`, and type
        // arguments when `<` comes and isJustAfterNewLine does not hold, as in `Map<K, V>`.
        if (isIdentifierToken(t) || t == SYMBOL_KEYWORD) {
            Marker m = b.mark();
            identifierName(b, l + 1);
            while (at(b, DOT) && isName(b.lookAhead(1))) {
                b.advanceLexer();
                propertyName(b, l + 1);
            }
            if (at(b, LESS) && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
                typeArguments(b, l + 1);
            }
            m.done(REFERENCE_TYPE);
            return true;
        }
        return false;
    }

    private static boolean returnTypeOfFunctionType(PsiBuilder b, int l) {
        // A `(x) => x is string` predicate as the return of a function type.
        if (isIdentifierToken(b.getTokenType()) && b.lookAhead(1) == IS_KEYWORD) {
            Marker m = b.mark();
            identifierName(b, l + 1);
            b.advanceLexer();
            type(b, l + 1);
            m.done(TYPE_PREDICT);
            return true;
        }
        return type(b, l + 1);
    }

    private static boolean functionTypeAhead(PsiBuilder b) {
        // Decides whether `(` opens a parameter list: `()` and `(...` always do, and a name or
        // `this` does when `:`, `,`, `?` or `=` follows, or `)` then `=>`. `(A | B)[]` is a
        // parenthesized type because `|` follows the name. A pattern parameter counts when the
        // parentheses close before `=>` or `:`.
        IElementType next = b.lookAhead(1);
        if (next == CLOSE_PARENTHESIS || next == DOT_DOT_DOT) {
            return true;
        }
        IElementType after = b.lookAhead(2);
        if (isIdentifierToken(next) || next == THIS) {
            return after == COLON || after == COMMA || after == QMARK || after == ASSIGN
                || after == CLOSE_PARENTHESIS && b.lookAhead(3) == EQ_GT;
        }
        return (next == OPENING_BRACE || next == OPENING_BRACKET) && arrowParametersAhead(b);
    }

    private static boolean typeArguments(PsiBuilder b, int l) {
        // All or nothing: a failed type or a missing `>` rolls back to before `<` and returns
        // false, which typeArgumentsBeforeCall relies on. `Map<string, Array<number>>` closes with
        // two separate GREATER tokens.
        Marker m = b.mark();
        b.advanceLexer();
        Marker list = b.mark();
        do {
            if (!type(b, l + 1)) {
                list.drop();
                m.rollbackTo();
                return false;
            }
        } while (eat(b, COMMA));
        list.done(TYPE_ARGUMENT_LIST);
        if (!eat(b, GREATER)) {
            m.rollbackTo();
            return false;
        }
        m.done(TYPE_ARGUMENTS);
        return true;
    }

    private static void genericTypeParameters(PsiBuilder b, int l) {
        // Only TypeScript and ArkTS have type parameters; elsewhere a `<` is left untouched.
        if (!at(b, LESS) || !isTypeScript()) {
            return;
        }
        Marker m = b.mark();
        b.advanceLexer();
        Marker list = b.mark();
        while (!b.eof() && !at(b, GREATER)) {
            Marker parameter = b.mark();
            // The `<const T>` and `<in T>` modifiers are consumed as bare tokens. `extends` adds a
            // CONSTRAINT and `=` adds a DEFAULT_CONSTRAINT, as in `<T extends object = {}>`.
            eat(b, CONST);
            eat(b, IN);
            if (!identifierName(b, l + 1)) {
                parameter.drop();
                error(b, "javascript.parser.message.expected.name");
                break;
            }
            if (at(b, EXTENDS)) {
                Marker constraint = b.mark();
                b.advanceLexer();
                type(b, l + 1);
                constraint.done(CONSTRAINT);
            }
            if (at(b, ASSIGN)) {
                Marker constraint = b.mark();
                b.advanceLexer();
                type(b, l + 1);
                constraint.done(DEFAULT_CONSTRAINT);
            }
            parameter.done(GENERIC_TYPE_PARAMETER);
            if (!eat(b, COMMA)) {
                break;
            }
        }
        list.done(GENERIC_TYPE_PARAMETER_LIST);
        expect(b, GREATER, "javascript.parser.message.expected.greater");
        m.done(GENERIC_TYPE_PARAMETERS);
    }

    /**
     * One member of an object type with the separator after it.
     */
    public static boolean typeMemberList(PsiBuilder b, int l) {
        // Reads members until `}` or end of input, and makes a TYPE_MEMBER_LIST when at least one
        // was read. Returns true whenever it did not start at `}` or end of input.
        if (b.eof() || at(b, CLOSING_BRACE)) {
            return false;
        }
        Marker list = b.mark();
        boolean any = false;
        while (!b.eof() && !at(b, CLOSING_BRACE)) {
            if (!typeMember(b, l + 1)) {
                // A token that no member accepts goes to checkSpecialNodeInObjectTyp; if that
                // declines, a stray `,` or `;` is skipped and anything else ends the list.
                if (!JavaScriptParserUtil.checkSpecialNodeInObjectTyp(b, l)) {
                    if (eat(b, COMMA) || eat(b, SEMI_COLON)) {
                        continue;
                    }
                    break;
                }
                continue;
            }
            any = true;
            // Members are separated by `;`, by `,` or by a line break as isJustAfterNewLine
            // judges; a missing separator before anything other than `}` is reported, and reading
            // goes on.
            if (!eat(b, SEMI_COLON) && !eat(b, COMMA) && !at(b, CLOSING_BRACE)
                && !JavaScriptParserUtil.isJustAfterNewLine(b, l)) {
                error(b, "javascript.parser.message.expected.semicolon");
            }
        }
        if (any) {
            list.done(TYPE_MEMBER_LIST);
        } else {
            list.drop();
        }
        return true;
    }

    private static boolean typeMember(PsiBuilder b, int l) {
        Marker m = b.mark();
        // Mapped-type modifiers come first: `readonly`, `+readonly` or `-readonly`. If no member
        // follows them, the rollback below restores them.
        eat(b, READONLY_KEYWORD);
        if (at(b, PLUS) || at(b, MINUS)) {
            b.advanceLexer();
            eat(b, READONLY_KEYWORD);
        }
        // For `[K in T as U]+?: V`, a MAPPED_TYPE_PARAMETER holds the name, `in`, the key type and
        // an optional `as` type. A `+` or `-`, then `?`, then the value type follow.
        if (at(b, OPENING_BRACKET) && isIdentifierToken(b.lookAhead(1)) && b.lookAhead(2) == IN) {
            Marker parameter = b.mark();
            b.advanceLexer();
            identifierName(b, l + 1);
            b.advanceLexer();
            type(b, l + 1);
            if (eat(b, AS)) {
                type(b, l + 1);
            }
            expect(b, CLOSING_BRACKET, "javascript.parser.message.expected.closing.bracket");
            parameter.done(MAPPED_TYPE_PARAMETER);
            if (at(b, PLUS) || at(b, MINUS)) {
                b.advanceLexer();
            }
            eat(b, QMARK);
            if (at(b, COLON)) {
                typeAnnotation(b, l + 1);
            }
            m.done(MAPPED_TYPE);
            return true;
        }
        // The index signature's own INDEX_SIGNATURE node replaces this marker.
        if (at(b, OPENING_BRACKET) && isIndexSignature(b)) {
            m.drop();
            indexSignature(b, l + 1);
            return true;
        }
        // A construct signature such as `new (x: T): U`. A plain call signature `(x: T): U` below
        // leaves its signature nodes without a member node of their own.
        if (at(b, NEW) && (b.lookAhead(1) == OPEN_PARENTHESIS || b.lookAhead(1) == LESS)) {
            b.advanceLexer();
            signature(b, l + 1);
            m.done(CONSTRUCT_SIGNATURE);
            return true;
        }
        if (at(b, OPEN_PARENTHESIS) || at(b, LESS)) {
            m.drop();
            signature(b, l + 1);
            return true;
        }
        if (!isName(b.getTokenType()) && !STRINGS.contains(b.getTokenType()) && !NUMBERS.contains(b.getTokenType())
            && !at(b, OPENING_BRACKET)) {
            m.rollbackTo();
            return false;
        }
        // For `get x(): T` and `set x(v)`, the accessor word is consumed without a node, and a `?`
        // after the key marks the member optional.
        if ((at(b, GET) || at(b, SET)) && isName(b.lookAhead(1))) {
            b.advanceLexer();
        }
        if (at(b, OPENING_BRACKET)) {
            computedPropertyName(b, l + 1);
        } else if (STRINGS.contains(b.getTokenType())) {
            stringLiteral(b);
        } else if (NUMBERS.contains(b.getTokenType())) {
            single(b, NUMERIC_LITERAL);
        } else {
            propertyName(b, l + 1);
        }
        eat(b, QMARK);
        // A `(` or `<` after the key makes a METHOD_SIGNATURE; otherwise a PROPERTY_SIGNATURE with
        // an optional type is made, so `a;` alone is one.
        if (at(b, OPEN_PARENTHESIS) || at(b, LESS)) {
            signature(b, l + 1);
            m.done(METHOD_SIGNATURE);
        } else {
            if (at(b, COLON)) {
                typeAnnotation(b, l + 1);
            }
            m.done(PROPERTY_SIGNATURE);
        }
        return true;
    }

    // ---------------------------------------------------------------- names and tokens

    /**
     * A name: an identifier, or a word that is a keyword only in some places.
     */
    public static boolean identifierName(PsiBuilder b, int l) {
        // Contextual words pass, but reserved words do not: `let of = 1` names a variable of,
        // while `class` cannot be a name here.
        if (!isIdentifierToken(b.getTokenType())) {
            return false;
        }
        return single(b, IDENTIFIER_NAME);
    }

    /** A property name may be any word, reserved ones included. */
    private static boolean propertyName(PsiBuilder b, int l) {
        // `#name` makes a PRIVATE_IDENTIFIER. Any other name, reserved ones included, makes an
        // IDENTIFIER_NAME, so `a.default` and `a.class` can be read.
        if (at(b, HASH)) {
            Marker m = b.mark();
            b.advanceLexer();
            single(b, IDENTIFIER_NAME);
            m.done(PRIVATE_IDENTIFIER);
            return true;
        }
        if (!isName(b.getTokenType())) {
            return false;
        }
        return single(b, IDENTIFIER_NAME);
    }

    private static boolean isIdentifierToken(IElementType t) {
        return t == IDENTIFIER || CONTEXTUAL.contains(t);
    }

    private static boolean isName(IElementType t) {
        // JavaScriptPsiCreator.KEYWORDS adds the reserved words to the identifier tokens.
        return isIdentifierToken(t) || JavaScriptPsiCreator.KEYWORDS.contains(t);
    }

    private static boolean startsExpression(IElementType t) {
        // Rules out tokens that cannot begin an operand: closers, separators and operators that
        // only follow one; end of input (null) counts too. Used for the operands of `await` and
        // `yield`.
        return t != null && t != CLOSE_PARENTHESIS && t != CLOSING_BRACKET && t != CLOSING_BRACE && t != SEMI_COLON
            && t != COMMA && t != COLON && t != ASSIGN && t != EQ_GT && t != QMARK && t != DOT;
    }

    private static boolean isImportCall(PsiBuilder b) {
        // `import(` is a dynamic import and `import.` a meta property; both are expressions, not
        // declarations.
        return b.lookAhead(1) == OPEN_PARENTHESIS || b.lookAhead(1) == DOT;
    }

    private static boolean stringLiteral(PsiBuilder b) {
        if (!STRINGS.contains(b.getTokenType())) {
            return false;
        }
        return single(b, STRING_LITERAL);
    }

    private static boolean single(PsiBuilder b, IElementType type) {
        Marker m = b.mark();
        b.advanceLexer();
        m.done(type);
        return true;
    }

    /**
     * Leaves the braced text at the cursor collapsed under a type that parses itself when read.
     */
    private static boolean lazy(PsiBuilder b, IElementType type) {
        // Collapses from the `{` at the cursor to its matching `}` into one leaf of the given
        // type. `{` and `${` both open a level, because a template interpolation inside the block
        // ends with the same `}`; for a block holding one interpolation the depth goes 1, 2, 1, 0.
        // An unmatched brace runs to end of input, and at any token other than a brace only that
        // one token is collapsed.
        Marker m = b.mark();
        int depth = 0;
        do {
            IElementType t = b.getTokenType();
            if (t == OPENING_BRACE || t == DOLLAR_OPENING_BRACE) {
                depth++;
            } else if (t == CLOSING_BRACE) {
                depth--;
            }
            b.advanceLexer();
        } while (depth > 0 && !b.eof());
        m.collapse(type);
        return true;
    }

    private static void expectClosingBrace(PsiBuilder b) {
        // Consumes `}`, or reports a missing closing brace without moving.
        if (!eat(b, CLOSING_BRACE)) {
            error(b, "javascript.parser.message.missing.closing.brace");
        }
    }

    private static boolean at(PsiBuilder b, IElementType type) {
        return b.getTokenType() == type;
    }

    /**
     * Consumes the token only when it matches; otherwise the cursor does not move.
     */
    private static boolean eat(PsiBuilder b, IElementType type) {
        if (b.getTokenType() != type) {
            return false;
        }
        b.advanceLexer();
        return true;
    }

    /**
     * Like eat, but a mismatch leaves an error for the bundle key at the current token.
     */
    private static void expect(PsiBuilder b, IElementType type, String key) {
        if (!eat(b, type)) {
            error(b, key);
        }
    }

    private static void error(PsiBuilder b, String key, Object... params) {
        // Looks up the message in JavaScriptBundle with the given params and places it at the
        // current token without consuming it.
        b.error(JavaScriptBundle.message(key, params));
    }

    private static boolean isTypeScript() {
        // ArkTS counts as TypeScript here, so forms gated by this check are also read in ArkTS,
        // except where a rule also checks isEts, as `<T>x` does.
        return CustomParseRules.TYPE_SCRIPT.equals(CurrentLanguage.getLanguage()) || isEts();
    }

    private static boolean isEts() {
        // CurrentLanguage is read at each call, so the language set while parsing runs decides
        // which forms are read.
        return CustomParseRules.EXTEND_TYPE_SCRIPT.equals(CurrentLanguage.getLanguage());
    }
}
