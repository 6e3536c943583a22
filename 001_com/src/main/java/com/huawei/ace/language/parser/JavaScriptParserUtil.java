/*
 * Holds the hand-written predicates and error-recovery steps for a Grammar-Kit style JavaScript
 * parser, plus a few lexer-only scans. Most methods take the builder and the nesting level. They
 * look at raw tokens behind or ahead of the builder, and often try a parse under a marker that
 * they then keep or roll back. On bad input they report a bundle message and usually consume one
 * token so parsing can go on. State is shared in two places: createBuilder stores the file's
 * language in CurrentLanguage for later predicates, and parseCatchBlockCondition sets a builder
 * user-data key that parseSpecialSymbolsInBlock reads.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.SyntaxTreeBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptParserUtil extends GeneratedParserUtilBase {
    /**
     * Whitespace and both comment kinds, which the lexer-only scans skip between meaningful
     * tokens.
     */
    public static final TokenSet WHITE_SPACE_COMMENT_TYPES = TokenSet.create(
        TokenType.WHITE_SPACE,
        JavaScriptTypes.COMMENT,
        JavaScriptTypes.DOC_COMMENT);

    /**
     * Builder user data naming tokens that parseSpecialSymbolsInBlock must not report and skip. It
     * is set only while a catch parameter is parsed and is reset to null right after.
     */
    private static final Key<TokenSet> NOT_SPECIAL_SYMBOLS_IN_BLOCK_TOKEN_SET =
        Key.create("not.special.symbols.in.block.token.set");

    /**
     * Keywords that end the left side of a for-in or for-of header.
     */
    private static final TokenSet IN_OF = TokenSet.create(JavaScriptTypes.IN, JavaScriptTypes.OF);
    /**
     * Character that isJustAfterNewLine looks for in the text of a whitespace token.
     */
    private static final char NEW_LINE = "\n".charAt(0);

    /**
     * Tokens that may begin a method definition name. Besides identifiers, the set holds every
     * keyword listed, string and numeric literals, STAR, OPENING_BRACKET and HASH, so these are
     * accepted in name position.
     */
    private static final HashSet<IElementType> VALID_METHOD_NAMES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.STAR,
        JavaScriptTypes.OPENING_BRACKET,
        JavaScriptTypes.IDENTIFIER,
        JavaScriptTypes.AS, JavaScriptTypes.ASYNC, JavaScriptTypes.AWAIT,
        JavaScriptTypes.BREAK, JavaScriptTypes.CASE, JavaScriptTypes.CATCH,
        JavaScriptTypes.CLASS, JavaScriptTypes.CONST, JavaScriptTypes.CONTINUE,
        JavaScriptTypes.DEBUGGER, JavaScriptTypes.DEFAULT, JavaScriptTypes.DELETE,
        JavaScriptTypes.DO, JavaScriptTypes.ELSE, JavaScriptTypes.EXPORT, JavaScriptTypes.EXTENDS,
        JavaScriptTypes.FALSE, JavaScriptTypes.FINALLY, JavaScriptTypes.FOR,
        JavaScriptTypes.FUNCTION, JavaScriptTypes.IF, JavaScriptTypes.IMPORT,
        JavaScriptTypes.IN, JavaScriptTypes.INSTANCEOF, JavaScriptTypes.LET,
        JavaScriptTypes.NEW, JavaScriptTypes.NULL, JavaScriptTypes.OF, JavaScriptTypes.RETURN, JavaScriptTypes.STATIC,
        JavaScriptTypes.SUPER, JavaScriptTypes.SWITCH, JavaScriptTypes.THIS, JavaScriptTypes.THROW, JavaScriptTypes.TRUE,
        JavaScriptTypes.TRY, JavaScriptTypes.TYPEOF, JavaScriptTypes.UNDEFINED,
        JavaScriptTypes.VAR, JavaScriptTypes.VOID, JavaScriptTypes.WHILE,
        JavaScriptTypes.YIELD, JavaScriptTypes.GET, JavaScriptTypes.SET,
        JavaScriptTypes.HASH,
        JavaScriptTypes.STRUCT,
        JavaScriptTypes.SSTRING,
        JavaScriptTypes.DSTRING,
        JavaScriptTypes.DEC_LITERAL, JavaScriptTypes.BIN_INTEGER, JavaScriptTypes.HEX_INTEGER,
        JavaScriptTypes.OCT_INTEGER, JavaScriptTypes.BIG_INTEGER
    ));

    /**
     * Comments from the parser definition plus whitespace, skipped when looking back for the
     * previous meaningful raw token.
     */
    private static final TokenSet COMMENT_WHITESPACE = TokenSet.orSet(JsParserDefinition.COMMENTS,
        TokenSet.create(TokenType.WHITE_SPACE));

    /**
     * Operators and punctuation that checkSpecialSymbolsInModule reports and skips one at a time.
     * BAD_CHARACTER is included so unlexable input is consumed the same way.
     */
    private static final TokenSet SPECIAL_SYMBOLS = TokenSet.create(JavaScriptTypes.GREATER_GREATER_GREATER_ASSIGN,
        JavaScriptTypes.EQ_EQ_EQ, JavaScriptTypes.BANG_EQ_EQ, JavaScriptTypes.GREATER_GREATER_GREATER,
        JavaScriptTypes.LESS_LESS_ASSIGN, JavaScriptTypes.GREATER_GREATER_ASSIGN, JavaScriptTypes.STAR_STAR_ASSIGN,
        JavaScriptTypes.PIPE_PIPE_ASSIGN, JavaScriptTypes.AMP_AMP_ASSIGN, JavaScriptTypes.QMARK_QMARK_ASSIGN,
        JavaScriptTypes.DOT_DOT_DOT,
        JavaScriptTypes.DOC_COMMENT_START,
        JavaScriptTypes.STAR_STAR, JavaScriptTypes.PIPE_PIPE, JavaScriptTypes.AMP_AMP,
        JavaScriptTypes.EQ_EQ, JavaScriptTypes.BANG_EQ, JavaScriptTypes.EQ_GT, JavaScriptTypes.LESS_EQ,
        JavaScriptTypes.GREATER_EQ, JavaScriptTypes.LESS_LESS, JavaScriptTypes.GREATER_GREATER,
        JavaScriptTypes.STAR_ASSIGN, JavaScriptTypes.SLASH_ASSIGN, JavaScriptTypes.PERCENT_ASSIGN,
        JavaScriptTypes.PLUS_ASSIGN, JavaScriptTypes.MINUS_ASSIGN, JavaScriptTypes.AMP_ASSIGN,
        JavaScriptTypes.HAT_ASSIGN, JavaScriptTypes.PIPE_ASSIGN, JavaScriptTypes.QMARK_QMARK, JavaScriptTypes.QMARK,
        JavaScriptTypes.QMARK_DOT, JavaScriptTypes.CLOSING_BRACKET,
        JavaScriptTypes.LESS,
        JavaScriptTypes.GREATER,
        JavaScriptTypes.BACK_QUOTE, JavaScriptTypes.ASSIGN, JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.TILDE,
        JavaScriptTypes.STAR, JavaScriptTypes.SLASH, JavaScriptTypes.PERCENT, JavaScriptTypes.QMARK, JavaScriptTypes.PIPE,
        JavaScriptTypes.HAT, JavaScriptTypes.AMP,
        JavaScriptTypes.HASH,
        JavaScriptTypes.AT_KEYWORD,
        JavaScriptTypes.BANG, JavaScriptTypes.OPEN_PARENTHESIS,
        JavaScriptTypes.DOT, JavaScriptTypes.COLON, JavaScriptTypes.COMMA, JavaScriptTypes.OPENING_BRACKET,
        JavaScriptTypes.PLUS_PLUS, JavaScriptTypes.MINUS_MINUS, JavaScriptTypes.PLUS, JavaScriptTypes.MINUS,
        TokenType.BAD_CHARACTER);

    /**
     * Close to SPECIAL_SYMBOLS, but without the tokens that can start an expression: LESS,
     * BACK_QUOTE, TILDE, BANG, OPEN_PARENTHESIS, OPENING_BRACKET, PLUS_PLUS, MINUS_MINUS, PLUS,
     * MINUS and DOC_COMMENT_START are absent. So "= -1" or "= `x`" still reaches the expression
     * parser, while "= *" is reported at once.
     */
    private static final TokenSet INVALID_SYMBOLS_IN_INITIALIZER = TokenSet.create(
        JavaScriptTypes.GREATER_GREATER_GREATER_ASSIGN,
        JavaScriptTypes.EQ_EQ_EQ, JavaScriptTypes.BANG_EQ_EQ, JavaScriptTypes.GREATER_GREATER_GREATER,
        JavaScriptTypes.LESS_LESS_ASSIGN, JavaScriptTypes.GREATER_GREATER_ASSIGN, JavaScriptTypes.STAR_STAR_ASSIGN,
        JavaScriptTypes.PIPE_PIPE_ASSIGN, JavaScriptTypes.AMP_AMP_ASSIGN, JavaScriptTypes.QMARK_QMARK_ASSIGN,
        JavaScriptTypes.DOT_DOT_DOT,
        JavaScriptTypes.STAR_STAR, JavaScriptTypes.PIPE_PIPE, JavaScriptTypes.AMP_AMP,
        JavaScriptTypes.EQ_EQ, JavaScriptTypes.BANG_EQ, JavaScriptTypes.EQ_GT, JavaScriptTypes.LESS_EQ,
        JavaScriptTypes.GREATER_EQ, JavaScriptTypes.LESS_LESS, JavaScriptTypes.GREATER_GREATER,
        JavaScriptTypes.STAR_ASSIGN, JavaScriptTypes.SLASH_ASSIGN, JavaScriptTypes.PERCENT_ASSIGN,
        JavaScriptTypes.PLUS_ASSIGN, JavaScriptTypes.MINUS_ASSIGN, JavaScriptTypes.AMP_ASSIGN,
        JavaScriptTypes.HAT_ASSIGN, JavaScriptTypes.PIPE_ASSIGN, JavaScriptTypes.QMARK_QMARK, JavaScriptTypes.QMARK,
        JavaScriptTypes.QMARK_DOT, JavaScriptTypes.CLOSING_BRACKET,
        JavaScriptTypes.GREATER,
        JavaScriptTypes.ASSIGN, JavaScriptTypes.CLOSE_PARENTHESIS,
        JavaScriptTypes.STAR, JavaScriptTypes.SLASH, JavaScriptTypes.PERCENT, JavaScriptTypes.QMARK, JavaScriptTypes.PIPE,
        JavaScriptTypes.HAT, JavaScriptTypes.AMP,
        JavaScriptTypes.HASH,
        JavaScriptTypes.AT_KEYWORD,
        JavaScriptTypes.DOT, JavaScriptTypes.COLON, JavaScriptTypes.COMMA,
        TokenType.BAD_CHARACTER);

    /**
     * Declaration keywords that parseForInHeader steps over before the loop variable.
     */
    private static final TokenSet VAR_MODIFIERS = TokenSet.create(JavaScriptTypes.VAR, JavaScriptTypes.LET,
        JavaScriptTypes.CONST);

    /**
     * Tokens which, seen right after a word in a class body, mark that word as the member name
     * itself (typed property, initializer, semicolon, end of body, method parameters) rather than
     * a modifier.
     */
    private static final TokenSet TOKEN_SET_AFTER_MEMBER_NAME = TokenSet.create(JavaScriptTypes.COLON,
        JavaScriptTypes.ASSIGN, JavaScriptTypes.SEMI_COLON, JavaScriptTypes.CLOSING_BRACE, JavaScriptTypes.OPEN_PARENTHESIS);

    public static boolean isJustAfterNewLine(@NotNull PsiBuilder builder, int level) {
        IElementType lastToken = builder.rawLookup(-1);
        if (lastToken != TokenType.WHITE_SPACE) {
            return false;
        }

        // The previous raw token spans from its own start to the current token's start, which is
        // exactly the whitespace text to scan.
        final CharSequence buf = builder.getOriginalText();
        final int start = builder.rawTokenTypeStart(-1);
        final int end = builder.rawTokenTypeStart(0);
        for (int i = start; i < end; i++) {
            char ch = buf.charAt(i);
            if (ch == NEW_LINE) {
                return true;
            }
        }

        return false;
    }

    /**
     * The builder's current token skips whitespace and comments, so this checks the next
     * meaningful token; at end of input it is false.
     */
    public static boolean isJustBeforeBlockEnd(@NotNull PsiBuilder builder, int level) {
        return isElementType(builder, JavaScriptTypes.CLOSING_BRACE);
    }

    public static boolean isJustBeforeOpeningBrace(@NotNull PsiBuilder builder, int level) {
        return isElementType(builder, JavaScriptTypes.OPENING_BRACE);
    }

    public static boolean isJustBeforeDot(@NotNull PsiBuilder builder, int level) {
        return isElementType(builder, JavaScriptTypes.DOT);
    }

    /**
     * At end of input getTokenType is null, and the Optional becomes empty instead of calling
     * equals on null, so the result is false.
     */
    private static boolean isElementType(@NotNull PsiBuilder builder, @NotNull IElementType elementType) {
        return Optional.of(builder).map(SyntaxTreeBuilder::getTokenType).filter(elementType::equals).isPresent();
    }

    /**
     * Runs after a call's ")" has been consumed and decides whether the call stands as a plain
     * call. If the next token is not "{", the result is true. Otherwise it walks raw tokens back
     * over ")...(", an optional "<...>" and an identifier, then checks for "extends". "class A
     * extends B(x) {" gives true, while "Row(x) {" gives false. Several shapes that do not fit end
     * early with true.
     */
    private static boolean isCallExpressionInJs(@NotNull PsiBuilder builder, int level) {
        boolean isBeforeOpeningBrace = isJustBeforeOpeningBrace(builder, level);
        // not before {, -> js
        if (!isBeforeOpeningBrace) {
            return true;
        }
        // rawTokenIndex is the index of the "{" itself, because the builder has already skipped
        // the whitespace before it.
        int openingBraceIndex = builder.rawTokenIndex();
        int tokenIndex = openingBraceIndex - 1;
        if (tokenIndex < 0) {
            return true;
        }
        // Only one whitespace token is stepped over here; a comment before "{" stops the match.
        tokenIndex = skipWhiteSpaceInEnd(builder, tokenIndex);
        boolean isAfterExtends = false;
        if (tokenIndex >= 1 && getTokenType(builder, tokenIndex) == JavaScriptTypes.CLOSE_PARENTHESIS) {
            tokenIndex = skipArguments(builder, tokenIndex, JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS);
            if (tokenIndex < 0) {
                return true;
            }
            if (getTokenType(builder, tokenIndex) == JavaScriptTypes.GREATER) {
                tokenIndex = skipArguments(builder, tokenIndex, JavaScriptTypes.LESS, JavaScriptTypes.GREATER);
                if (tokenIndex < 0) {
                    return true;
                }
            }
            if (getTokenType(builder, tokenIndex) != JavaScriptTypes.IDENTIFIER) {
                return true;
            }
            if (--tokenIndex < 0) {
                return true;
            }
            tokenIndex = skipWhiteSpaceInEnd(builder, tokenIndex);
            if (tokenIndex < 0) {
                return true;
            }
            // This is the only path that can give true while a "{" follows a call of the form
            // Name(...) or Name<...>(...).
            isAfterExtends = getTokenType(builder, tokenIndex) == JavaScriptTypes.EXTENDS;
        }
        return isAfterExtends;
    }

    /**
     * Turns an absolute raw token index into the offset rawLookup expects, relative to the current
     * raw position; earlier tokens give negative offsets.
     */
    private static IElementType getTokenType(@NotNull PsiBuilder builder, int tokenIndex) {
        return builder.rawLookup(tokenIndex - builder.rawTokenIndex());
    }

    /**
     * Steps back over at most one whitespace token and never over comments.
     */
    private static int skipWhiteSpaceInEnd(@NotNull PsiBuilder builder, int tokenIndex) {
        return getTokenType(builder, tokenIndex) == TokenType.WHITE_SPACE
            ? tokenIndex - 1
            : tokenIndex;
    }

    /**
     * Starting at a closing token, walks backward counting nesting until the matching opener. It
     * returns the index before that opener, with one whitespace skipped. Example with raw tokens B
     * ( x ) at 0..3 and start 3: ")" gives deep 1, "(" brings deep to 0 with localIndex 0, so B's
     * index 0 is returned. An index not at a closer comes back unchanged, and running off the
     * start gives 0.
     */
    private static int skipArguments(@NotNull PsiBuilder builder, int tokenIndex, IElementType open,
                                     IElementType close) {
        if (tokenIndex < 0 || close != getTokenType(builder, tokenIndex)) {
            return tokenIndex;
        }
        int localIndex = tokenIndex;
        int deep = 0;
        while (localIndex >= 0) {
            IElementType elementType = getTokenType(builder, localIndex);
            localIndex--;
            if (elementType == close) {
                deep++;
            } else if (elementType == open) {
                deep--;
                if (deep <= 0) {
                    break;
                }
            }
        }
        if (localIndex < 0) {
            return 0;
        }
        return skipWhiteSpaceInEnd(builder, localIndex);
    }

    /**
     * Ends a parenthesized expression, but returns false with the position restored when the
     * parentheses turn out to be an arrow function's parameter list. Traces: "() =>" and "(a) =>"
     * roll back and give false. "(a)" consumes "a)" and gives true. "()" not followed by "=>"
     * reports a missing expression, consumes ")" and gives true. Every non-arrow path returns true
     * so the enclosing rule keeps its progress.
     */
    public static boolean isParenthesizedExpressionEnd(@NotNull PsiBuilder builder, int level) {
        // Parentheses are required when parsing arrow function parameter list,
        // for example: () => {...}, (arg1, arg2) => {...}
        if (builder.eof()) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
            return true;
        }
        if (builder.getTokenType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // The marker is needed because looking past ")" for "=>" must be undone.
            Marker marker = builder.mark();
            builder.advanceLexer();
            if (builder.getTokenType() == JavaScriptTypes.EQ_GT) {
                // This is arrow function parameter list, but it is empty,
                // we should not consume the ")" token, so we rollback
                marker.rollbackTo();
                return false;
            }
            // Rolling back first puts the error before ")"; the advance then consumes ")" so the
            // caller does not stop on it again.
            marker.rollbackTo();
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
            builder.advanceLexer();
            return true;
        }
        // The marker covers the inner expression so the arrow case can undo it completely.
        Marker marker = builder.mark();
        boolean matchExpression = JavaScriptParser.expression(builder, level, -1);
        if (!matchExpression) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
            // On failure the partial parse is kept rather than rolled back, so the error stays at
            // the point reached.
            marker.drop();
            return true;
        }
        if (builder.getTokenType() != JavaScriptTypes.CLOSE_PARENTHESIS) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.close.parenthesis"));
            marker.drop();
            return true;
        }
        builder.advanceLexer();
        if (builder.getTokenType() == JavaScriptTypes.EQ_GT) {
            marker.rollbackTo();
            return false;
        }
        marker.drop();
        return true;
    }

    /**
     * At end of input the token is null and the result is false; otherwise it is membership in
     * VALID_METHOD_NAMES.
     */
    public static boolean isJustBeforeMethodDefinitionName(@NotNull PsiBuilder builder, int level) {
        IElementType tokenType = builder.getTokenType();
        if (tokenType == null) {
            return false;
        }
        return VALID_METHOD_NAMES.contains(tokenType);
    }

    /**
     * Looks at the token after a keyword-like word in a class member and returns true when that
     * word should count as a modifier. "static foo" at foo gives true. "static(" gives false,
     * since "(" is in TOKEN_SET_AFTER_MEMBER_NAME, and a word followed by a line break also gives
     * false. A null token gives true.
     */
    public static boolean isAsClassMemberAttributeKeyword(@NotNull PsiBuilder builder, int level) {
        IElementType tokenType = builder.getTokenType();
        if (tokenType == null) {
            return true;
        }
        // "?" and "!" after the word are refused unless CurrentLanguage reports plain
        // "JavaScript"; there they fall through to the general check, which accepts them.
        if (builder.getTokenType() == JavaScriptTypes.QMARK || builder.getTokenType() == JavaScriptTypes.BANG) {
            if (!"JavaScript".equals(CurrentLanguage.getLanguage())) {
                return false;
            }
        }

        return !TOKEN_SET_AFTER_MEMBER_NAME.contains(builder.getTokenType()) && !builder.eof() &&
            !isJustAfterNewLine(builder, level);
    }

    /**
     * Parses an initializer after "=". A token that cannot start an expression is reported and
     * consumed: "let x = *;" skips "*". Otherwise it tries an assignment expression and reports if
     * none matched without consuming anything: "let x = ;" leaves ";". It always returns true so
     * the declaration rule continues.
     */
    public static boolean parseInitializerEnd(@NotNull PsiBuilder builder, int level) {
        if (INVALID_SYMBOLS_IN_INITIALIZER.contains(builder.getTokenType())) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
            builder.advanceLexer();
            return true;
        }

        boolean matchAssignmentExpression = JavaScriptParser.assignmentExpression(builder, level + 1);
        if (!matchAssignmentExpression) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
        }
        return true;
    }

    /**
     * Handles what follows "catch". If "{" comes next, the parameter is omitted and nothing is
     * consumed. Otherwise it expects "(", a parameter, ")" and then "{", reporting each missing
     * part. It always returns true and leaves "{" for the block rule to consume.
     */
    public static boolean parseCatchBlockCondition(@NotNull PsiBuilder builder, int level) {
        if (builder.getTokenType() == JavaScriptTypes.OPENING_BRACE) {
            return true;
        }

        if (builder.getTokenType() != JavaScriptTypes.OPEN_PARENTHESIS) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.open.parenthesis.or.opening.brace"));
            return true;
        }

        builder.advanceLexer(); // openParenthesis

        // While catchParameter runs, parseSpecialSymbolsInBlock returns false at ")" instead of
        // reporting it and advancing past it. The key is cleared afterwards because it stays on
        // the builder for later rules.
        builder.putUserData(NOT_SPECIAL_SYMBOLS_IN_BLOCK_TOKEN_SET, TokenSet.create(JavaScriptTypes.CLOSE_PARENTHESIS));
        boolean matchCatchParameter = JavaScriptParser.catchParameter(builder, level + 1);
        builder.putUserData(NOT_SPECIAL_SYMBOLS_IN_BLOCK_TOKEN_SET, null);

        if (matchCatchParameter) {
            if (builder.getTokenType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
                builder.advanceLexer();
                if (builder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
                    builder.error(JavaScriptBundle.message("javascript.parser.message.expected.opening.brace"));
                }
            } else {
                builder.error(JavaScriptBundle.message("javascript.parser.message.expected.close.parenthesis"));
            }
        } else {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.parameter.name"));
            // Even with no parameter, an immediate ")" is consumed so "catch () {" can still reach
            // its block.
            if (builder.getTokenType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
                builder.advanceLexer();
                if (builder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
                    builder.error(JavaScriptBundle.message("javascript.parser.message.expected.opening.brace"));
                }
            }
        }
        return true;
    }

    /**
     * Tries a for-in or for-of header under a marker: an optional var, let or const, a left side,
     * then "in" or "of" and the right-side expression. When "in" or "of" is found the work is kept
     * and true is returned even if errors were reported. Otherwise everything is rolled back and
     * false is returned, so the caller's other header forms see untouched input.
     */
    public static boolean parseForInHeader(@NotNull PsiBuilder builder, int level) {
        Marker marker = builder.mark();
        // Stays true when there was no declaration keyword; the two messages below split on it.
        // "for (in x)" asks for a left-hand side, while "for (let in x)" reports an empty
        // declaration list.
        boolean modifierSkipped = true;
        if (VAR_MODIFIERS.contains(builder.getTokenType())) {
            builder.advanceLexer();
            modifierSkipped = false;
        }
        boolean matchIdentifierOrDestructuringElement = isIdentifierOrDestructuringElement(builder,
                level + 1);
        if (IN_OF.contains(builder.getTokenType())) {
            marker.drop();
            if (!matchIdentifierOrDestructuringElement) {
                if (modifierSkipped) {
                    builder.error(JavaScriptBundle.message("javascript.parser.message.expected.left.hand.side.expression.or.variable.declaration"));
                } else {
                    builder.error(JavaScriptBundle.message("javascript.parser.message.variable.declaration.list.cannot.be.empty"));
                }
            }

            // Consumes the "in" or "of" keyword itself.
            builder.advanceLexer();

            boolean matchExpression = JavaScriptParser.expression(builder, level + 1, -1);
            if (!matchExpression) {
                builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
            }

            return true;
        } else {
            marker.rollbackTo();
        }

        return false;
    }

    /**
     * Parses the left side of a for-in or for-of header. It tries an object pattern, then an array
     * pattern, then a bare identifier, which is kept only when "in" or "of" follows directly.
     * Failing all of these it parses a general expression. If "in" or "of" is already current,
     * nothing stands before it and the result is false.
     */
    private static boolean isIdentifierOrDestructuringElement(@NotNull PsiBuilder builder, int level) {
        if (IN_OF.contains(builder.getTokenType())) {
            return false;
        }
        boolean matchDestructuringExpression = JavaScriptParser.destructuringObject(builder, level + 1);
        if (!matchDestructuringExpression) {
            matchDestructuringExpression = JavaScriptParser.destructuringArray(builder, level + 1);
        }
        if (!matchDestructuringExpression) {
            Marker marker = builder.mark();
            matchDestructuringExpression = JavaScriptParser.identifierName(builder, level + 1);
            if (matchDestructuringExpression) {
                if (IN_OF.contains(builder.getTokenType())) {
                    marker.drop();
                    return true;
                } else {
                    // The identifier is undone so a longer left side is reparsed whole: for "a.b
                    // of list", "a" matches but "." follows, so parsing restarts at "a" as an
                    // expression.
                    marker.rollbackTo();
                }
            } else {
                marker.drop();
            }
            matchDestructuringExpression = JavaScriptParser.expression(builder, level + 1, 0);
        }
        return matchDestructuringExpression;
    }

    /**
     * Recovery step inside an object literal; the message embeds the current token's text. The
     * level argument is unused, and this applies to each checkSpecialSymbols wrapper.
     */
    public static boolean checkSpecialSymbolsInObject(@NotNull PsiBuilder builder, int l) {
        return parseSpecialSymbolsInBlock(builder, JavaScriptBundle.message(
            "javascript.parser.message.expected.property.assignment", getTokenText(builder)));
    }

    public static boolean checkSpecialSymbolsInDestructuringObject(@NotNull PsiBuilder builder, int l) {
        return parseSpecialSymbolsInBlock(builder, JavaScriptBundle.message(
            "javascript.parser.message.expected.identifier.string.literal.or.numeric.literal", getTokenText(builder)));
    }

    /**
     * A spread "..." returns false so the grammar parses it as a rest element instead of skipping
     * it as an error.
     */
    public static boolean checkSpecialSymbolsInObjectBindingPattern(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.DOT_DOT_DOT) {
            return false;
        }
        return parseSpecialSymbolsInBlock(builder, JavaScriptBundle.message(
            "javascript.parser.message.expected.identifier", getTokenText(builder)));
    }

    public static boolean checkSpecialSymbolsInExportSpecifier(@NotNull PsiBuilder builder, int l) {
        return parseSpecialSymbolsInBlock(builder, JavaScriptBundle.message(
            "javascript.parser.message.expected.export.specifier", getTokenText(builder)));
    }

    /**
     * Recovery inside an object type. It stops with false at "}", ",", ";" or end of input; any
     * other token is reported as an unexpected type member and consumed.
     */
    public static boolean checkSpecialNodeInObjectTyp(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.CLOSING_BRACE || builder.getTokenType() == JavaScriptTypes.COMMA
                || builder.getTokenType() == JavaScriptTypes.SEMI_COLON || builder.eof()) {
            return false;
        }
        if (builder.eof()) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
            return true;
        }

        builder.error(JavaScriptBundle.message("javascript.parser.message.expected.type.member"));
        builder.advanceLexer();
        return true;
    }

    /**
     * Recovery step shared by the block wrappers. It returns false at "}" or "," so the enclosing
     * list rule takes over. At end of input it reports a missing brace and returns true without
     * advancing. It also returns false at any token in the user-data set. Otherwise it reports the
     * given message and consumes exactly one token, returning true.
     */
    private static boolean parseSpecialSymbolsInBlock(@NotNull PsiBuilder builder, @NotNull String unexpected) {
        if (builder.getTokenType() == JavaScriptTypes.CLOSING_BRACE || builder.getTokenType() == JavaScriptTypes.COMMA) {
            return false;
        }
        if (builder.eof()) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
            return true;
        }

        TokenSet tokenSet = builder.getUserData(NOT_SPECIAL_SYMBOLS_IN_BLOCK_TOKEN_SET);
        if (tokenSet != null && tokenSet.contains(builder.getTokenType())) {
            return false;
        }

        builder.error(unexpected);
        builder.advanceLexer();
        return true;
    }

    /**
     * Never returns null; a null or empty token text becomes "" for message formatting.
     */
    public static String getTokenText(@NotNull PsiBuilder builder) {
        String tokenText = builder.getTokenText();
        return StringUtil.isEmpty(tokenText) ? "" : tokenText;
    }

    /**
     * Any remaining token at file level is reported and consumed one at a time; the token is null
     * only at end of input, which gives false.
     */
    public static boolean checkSpecialSymbolsInFile(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() != null) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.statement.or.declaration", getTokenText(builder)));
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    /**
     * Unlike the file-level check, only SPECIAL_SYMBOLS are reported and skipped. Other tokens,
     * and the null token at end of input, give false and are left for other rules.
     */
    public static boolean checkSpecialSymbolsInModule(@NotNull PsiBuilder builder, int l) {
        if (SPECIAL_SYMBOLS.contains(builder.getTokenType())) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.statement.or.declaration", getTokenText(builder)));
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    /**
     * Inside a switch body it stops with false at "}"; any other token is reported and consumed.
     */
    public static boolean checkSpecialNodeInCaseBlock(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
            return false;
        }
        if (builder.eof()) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
            return true;
        }

        builder.error(JavaScriptBundle.message("javascript.parser.message.expected.case.or.default"));
        builder.advanceLexer();
        return true;
    }

    /**
     * Inside a class body it stops with false at "}"; any other token is reported and consumed.
     */
    public static boolean checkSpecialNodeInClass(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
            return false;
        }
        if (builder.eof()) {
            builder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
            return true;
        }

        builder.error(JavaScriptBundle.message("javascript.parser.message.expected.statement"));
        builder.advanceLexer();
        return true;
    }

    /**
     * The export rule is tried only when "export" is current, and its result is passed through
     * unchanged.
     */
    public static boolean checkExportDeclarationInBlockStatement(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.EXPORT) {
            return JavaScriptParser.exportDeclaration(builder, l);
        }
        return false;
    }

    /**
     * Ends a call's argument list after "(". An immediate ")" is consumed, giving true. Otherwise
     * the argument list is parsed under a marker. If ")" follows, it is consumed and the result
     * comes from isCallExpressionInJs, so "Row(x) {" can fail here. Every other path reports an
     * error and returns true.
     */
    public static boolean checkCallExpressionEnd(@NotNull PsiBuilder builder, int l) {
        if (builder.getTokenType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            builder.advanceLexer();
            return true;
        }
        Marker marker = builder.mark();
        boolean matchArgumentList =
            JavaScriptParser.argumentList(builder, l + 1);
        if (matchArgumentList) {
            if (builder.getTokenType() == JavaScriptTypes.OPEN_PARENTHESIS) {
                // If the argument list stopped at a "(" directly after an identifier, the whole
                // list is rolled back so the caller sees the argument start again. Any other "("
                // keeps the list and only reports the missing ")".
                IElementType prevIdentifierType = getPrevTypeSkip(builder, COMMENT_WHITESPACE);
                if (prevIdentifierType == JavaScriptTypes.IDENTIFIER) {
                    marker.rollbackTo();
                    builder.error(JavaScriptBundle.message("javascript.parser.message.expecting.expression.or.close.parenthesis"));
                } else {
                    marker.drop();
                    builder.error(JavaScriptBundle.message("javascript.parser.message.expected.close.parenthesis"));
                }
            } else if (builder.getTokenType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
                marker.drop();
                builder.advanceLexer();
                return isCallExpressionInJs(builder, l);
            } else {
                marker.drop();
                builder.error(JavaScriptBundle.message("javascript.parser.message.expected.close.parenthesis"));
            }
        } else {
            marker.rollbackTo();
            builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
        }
        return true;
    }

    public static boolean checkExpressionStatementEnd(@NotNull PsiBuilder builder, int l) {
        if (builder.eof() || builder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
            return true;
        }
        if (builder.getTokenType() == JavaScriptTypes.SEMI_COLON) {
            builder.advanceLexer();
            return true;
        }

        // The statement does not end when the previous meaningful token is "case", or when the
        // current ":" follows "default".
        if (isJustAfterCaseOrDefault(builder)) {
            return false;
        }

        // In the extended TypeScript language, "Name(...) {" and a "{" right after ")" are kept
        // together as one statement rather than split at a line break.
        if (isComponentStatement(builder) || isNewComponentStatement(builder)) {
            return false;
        }

        IElementType prevIdentifierType = getPrevTypeSkip(builder, JsParserDefinition.COMMENTS);
        return prevIdentifierType == TokenType.WHITE_SPACE && isJustAfterNewLine(builder, l);
    }

    /**
     * True only in the extended TypeScript language, at a "(" right after an identifier whose
     * balanced parentheses are followed by "{". The forward scan starts at depth 1 for the current
     * "(". For "(x) {": x keeps depth 1, ")" brings it to 0, and the scan then steps over
     * whitespace to find "{". Running out of tokens gives false.
     */
    private static boolean isComponentStatement(@NotNull PsiBuilder builder) {
        if (!ExtendTypeScriptLanguage.INSTANCE.getID().equals(CurrentLanguage.getLanguage())) {
            return false;
        }
        if (builder.getTokenType() != JavaScriptTypes.OPEN_PARENTHESIS) {
            return false;
        }
        IElementType prevIdentifierType = getPrevTypeSkip(builder, COMMENT_WHITESPACE);
        if (prevIdentifierType != JavaScriptTypes.IDENTIFIER) {
            return false;
        }
        int deep = 1;
        int steps = 1;
        IElementType nextType = builder.rawLookup(steps);
        while (deep != 0 && nextType != null) {
            deep = nextType == JavaScriptTypes.OPEN_PARENTHESIS? deep + 1:
                (nextType == JavaScriptTypes.CLOSE_PARENTHESIS? deep - 1 : deep);
            steps++;
            nextType = builder.rawLookup(steps);
        }
        if (deep != 0 || nextType == null) {
            return false;
        }

        while (COMMENT_WHITESPACE.contains(nextType)) {
            steps++;
            nextType = builder.rawLookup(steps);
        }

        return nextType == JavaScriptTypes.OPENING_BRACE;
    }

    /**
     * True only in the extended TypeScript language, at a "{" whose previous meaningful token is
     * ")", as when "Row()" has just been consumed.
     */
    private static boolean isNewComponentStatement(@NotNull PsiBuilder builder) {
        if (!ExtendTypeScriptLanguage.INSTANCE.getID().equals(CurrentLanguage.getLanguage())) {
            return false;
        }
        if (builder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return false;
        }
        IElementType prevIdentifierType = getPrevTypeSkip(builder, COMMENT_WHITESPACE);
        return prevIdentifierType == JavaScriptTypes.CLOSE_PARENTHESIS;
    }

    private static boolean isJustAfterCaseOrDefault(@NotNull PsiBuilder builder) {
        if (builder.getTokenType() == JavaScriptTypes.COLON) {
            return getPrevTypeSkip(builder, COMMENT_WHITESPACE) == JavaScriptTypes.DEFAULT;
        }
        return getPrevTypeSkip(builder, COMMENT_WHITESPACE) == JavaScriptTypes.CASE;
    }

    /**
     * Walks back over raw tokens while they are in skipTokens and returns the first token outside
     * the set. A null from rawLookup is in no set, so the walk also ends there and null is
     * returned.
     */
    @Nullable
    private static IElementType getPrevTypeSkip(@NotNull PsiBuilder builder, @NotNull TokenSet skipTokens) {
        int steps = -1;
        IElementType prevType = builder.rawLookup(steps);
        while (skipTokens.contains(prevType)) {
            steps--;
            prevType = builder.rawLookup(steps);
        }
        return prevType;
    }

    /**
     * Builds a builder over just this node's text, using the lexer from the containing file
     * language's parser definition. It also records that language's id in CurrentLanguage, which
     * the language-dependent predicates read during parsing, so it has to run before them.
     */
    @NotNull
    public static PsiBuilder createBuilder(ASTNode chameleon) {
        PsiElement psi = chameleon.getPsi();

        final PsiFile psiFile = psi.getContainingFile();
        final Language fileLanguage = psiFile.getLanguage();
        CurrentLanguage.setLanguage(fileLanguage.getID());

        final Project project = psi.getProject();
        final Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage)
            .createLexer(project);

        PsiBuilderFactory factory = PsiBuilderFactory.getInstance();
        return factory.createBuilder(project, chameleon, lexer, fileLanguage, chameleon.getText());
    }

    /**
     * Lexer-only test for a mapped type head: "{", an optional "+" or "-", an optional readonly,
     * "[", an identifier or keyword, then "in". "{ readonly [K in T]: V }" gives true, while "{
     * [key: string]: V }" stops at ":" and gives false. The text must begin with "{" itself,
     * because lexer.start places the lexer on the first token.
     */
    public static boolean isMappedType(@NotNull CharSequence sequence, @NotNull Lexer lexer) {
        lexer.start(sequence);
        if (lexer.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return false;
        }

        advanceAndPassWhitespaceAndCommand(lexer);

        if (lexer.getTokenType() == JavaScriptTypes.PLUS
            || lexer.getTokenType() == JavaScriptTypes.MINUS) {
            advanceAndPassWhitespaceAndCommand(lexer);
        }

        if (lexer.getTokenType() == JavaScriptTypes.READONLY_KEYWORD) {
            advanceAndPassWhitespaceAndCommand(lexer);
        }

        if (lexer.getTokenType() != JavaScriptTypes.OPENING_BRACKET) {
            return false;
        }

        advanceAndPassWhitespaceAndCommand(lexer);

        if (lexer.getTokenType() != JavaScriptTypes.IDENTIFIER
            && !JavaScriptPsiCreator.KEYWORDS.contains(lexer.getTokenType())) {
            return false;
        }

        advanceAndPassWhitespaceAndCommand(lexer);

        return lexer.getTokenType() == JavaScriptTypes.IN;
    }

    /**
     * Moves past the current token, then past any following whitespace and comments, so the next
     * check sees a meaningful token or null at the end.
     */
    private static void advanceAndPassWhitespaceAndCommand(@NotNull Lexer lexer) {
        lexer.advance();
        while (lexer.getTokenType() == TokenType.WHITE_SPACE
            || (WHITE_SPACE_COMMENT_TYPES.contains(lexer.getTokenType()))) {
            lexer.advance();
        }
    }

    /**
     * Same as hasBraceBalance, but in the extended TypeScript language a "{" whose first
     * meaningful inner token is "." gives false before any counting. Other languages skip that
     * check.
     */
    public static boolean hasBraceBalanceIsNotDotAtBeginning(@NotNull CharSequence sequence, @NotNull Lexer lexer,
                                                             Language fileLanguage) {
        lexer.start(sequence);
        if (lexer.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return false;
        }
        lexer.advance();
        if (ExtendTypeScriptLanguage.INSTANCE.equals(fileLanguage)) {
            while (WHITE_SPACE_COMMENT_TYPES.contains(lexer.getTokenType())) {
                lexer.advance();
            }
            if (lexer.getTokenType() == JavaScriptTypes.DOT) {
                return false;
            }
        }
        return isBraceBalance(lexer);
    }

    /**
     * The text must start with "{"; the count then begins just after it.
     */
    public static boolean hasBraceBalance(@NotNull CharSequence sequence, @NotNull Lexer lexer) {
        lexer.start(sequence);
        if (lexer.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return false;
        }
        lexer.advance();
        return isBraceBalance(lexer);
    }

    /**
     * Expects the lexer to be just past an opening "{". It counts "{" and "${" up and "}" down,
     * and gives true only when the count reaches zero exactly at the end of the text. "{a}" gives
     * true, "{a}b" gives false because b follows the balance point, "{${x}}" gives true, and "{a"
     * ends at 1 and gives false.
     */
    public static boolean isBraceBalance(@NotNull Lexer lexer) {
        int localBraceCount = 1;
        while (true) {
            // Lets a long scan be stopped when the platform cancels the current operation.
            ProgressManager.checkCanceled();

            IElementType currentToken = lexer.getTokenType();
            // The end-of-text check comes before the zero check, so a closing "}" that is the last
            // token still counts as balanced.
            if (currentToken == null) {
                return localBraceCount == 0;
            }

            if (localBraceCount == 0) {
                return false;
            }

            localBraceCount =
                (currentToken == JavaScriptTypes.OPENING_BRACE || currentToken == JavaScriptTypes.DOLLAR_OPENING_BRACE)
                    ? localBraceCount + 1 :
                    (currentToken == JavaScriptTypes.CLOSING_BRACE ? localBraceCount - 1 : localBraceCount);
            lexer.advance();
        }
    }
}
