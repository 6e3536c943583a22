/*
 * Parses brace-delimited bodies for block statements, object types, object literals and component
 * function blocks, each into its own node type. Every public method runs the same recovery loop.
 * It returns untouched unless the current token is an opening brace, then opens a section marker
 * at level 0. A private helper parses content at level 1 until end of input, and one token is
 * skipped whenever the helper fails on anything but a closing brace. Each helper sits behind
 * recursion_guard_ and delegates to a JavaScriptParser rule one level deeper.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

import org.jetbrains.annotations.NotNull;

/**
 * Custom StatementParser util for block statement.
 */
public class StatementParser {
    private StatementParser() {
    }

    /**
     * Parse BLOCK_STATEMENT.
     *
     * @param builder PsiBuilder.
     */
    public static void parseBlockStatement(@NotNull final PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.BLOCK_STATEMENT, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        // Without an opening brace nothing is marked or consumed, so no BLOCK_STATEMENT node is
        // produced.
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int totalLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, totalLevel, 0,
            JavaScriptTypes.BLOCK_STATEMENT, null);
        psiBuilder.advanceLexer();
        boolean isEnd = false;
        // The loop only ends at end of input. A closing brace sets isEnd and is consumed, and any
        // tokens after it are still parsed as block content.
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isEnd = true;
                continue;
            }
            // When statementList fails on a token other than a closing brace, an error naming that
            // token is reported and the token is skipped, which keeps the loop moving. A failure
            // at a closing brace needs no skip, because the next pass consumes it.
            boolean parseResult = blockStatementList(psiBuilder, totalLevel + 1);
            if (!parseResult && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                builder.error(JavaScriptBundle.message("javascript.parser.message.expected.statement.or.declaration",
                    JavaScriptParserUtil.getTokenText(psiBuilder)));
                psiBuilder.advanceLexer();
            }
        }
        // When input ends before any closing brace, the missing-brace error is added and the node
        // is still completed.
        if (!isEnd) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.BLOCK_STATEMENT);
    }

    /**
     * Called with depth 1, so statementList runs at level 2.
     */
    private static boolean blockStatementList(PsiBuilder psiBuilder, int depth) {
        if (!GeneratedParserUtilBase.recursion_guard_(psiBuilder, depth, "blockStatementList")) {
            return false;
        }
        return JavaScriptParser.statementList(psiBuilder, depth + 1);
    }

    /**
     * Parse OBJECT_TYPE.
     *
     * @param builder PsiBuilder.
     */
    public static void parserObjectType(@NotNull PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.OBJECT_TYPE, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int totalLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, totalLevel, 0,
            JavaScriptTypes.OBJECT_TYPE, null);
        psiBuilder.advanceLexer();
        boolean isEnd = false;
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isEnd = true;
                continue;
            }
            boolean parseResult = objectTypeList(psiBuilder, totalLevel + 1);
            // When typeMemberList fails on any token but a closing brace, the failure is reported
            // as a missing type member and that token is skipped.
            if (!parseResult && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.expected.type.member"));
                psiBuilder.advanceLexer();
            }
        }
        if (!isEnd) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.OBJECT_TYPE);
    }

    private static boolean objectTypeList(PsiBuilder psiBuilder, int depth) {
        if (!GeneratedParserUtilBase.recursion_guard_(psiBuilder, depth, "objectTypeList")) {
            return false;
        }
        return JavaScriptParser.typeMemberList(psiBuilder, depth + 1);
    }

    /**
     * Parse OBJECT_LITERAL.
     *
     * @param builder PsiBuilder.
     */
    public static void parserObjectLiteral(@NotNull PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.OBJECT_LITERAL, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int totalLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, totalLevel, 0,
            JavaScriptTypes.OBJECT_LITERAL, null);
        psiBuilder.advanceLexer();
        boolean isEnd = false;
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isEnd = true;
                continue;
            }
            boolean parseResult = objectLiteralList(psiBuilder, totalLevel + 1);
            // On failure the error message quotes the current token's text, read through the
            // original builder. That token is then skipped, so the next pass starts on fresh
            // input.
            if (!parseResult && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.expected.property.assignment",
                    JavaScriptParserUtil.getTokenText(builder)));
                psiBuilder.advanceLexer();
            }
        }
        if (!isEnd) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.OBJECT_LITERAL);
    }

    /**
     * Returns false when the depth guard fails or when no token was consumed by the entries
     * parsed.
     */
    private static boolean objectLiteralList(PsiBuilder psiBuilder, int depth) {
        if (!GeneratedParserUtilBase.recursion_guard_(psiBuilder, depth, "objectLiteralList")) {
            return false;
        }
        // start lets the method judge success by net progress rather than by the last call's
        // result, which is normally false when the repetition ends.
        int start = GeneratedParserUtilBase.current_position_(psiBuilder);
        int position_;
        do {
            // position_ is refreshed before every attempt, so empty_element_parsed_guard_ can stop
            // the loop when an entry succeeds without consuming tokens.
            position_ = GeneratedParserUtilBase.current_position_(psiBuilder);
        } while (JavaScriptParser.objectLiteralList(psiBuilder, depth + 1) &&
            GeneratedParserUtilBase.empty_element_parsed_guard_(psiBuilder, "objectLiteralList", position_));
        // Example: two entries consumed and a third attempt failing gives true, because the
        // position moved past start. A first attempt that fails or consumes nothing gives false.
        return GeneratedParserUtilBase.current_position_(psiBuilder) != start;
    }

    /**
     * Parse COMPONENT_FUNCTION_BLOCK.
     *
     * @param builder psi builder
     */
    public static void parseComponentFunctionBlock(PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.COMPONENT_FUNCTION_BLOCK,
            builder, null, JavaScriptParser.EXTENDS_SETS_);
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int totalLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, totalLevel, 0,
            JavaScriptTypes.COMPONENT_FUNCTION_BLOCK, null);
        psiBuilder.advanceLexer();
        boolean isEnd = false;
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isEnd = true;
                continue;
            }
            boolean parseResult = componentFunctionBlockCallChainList(psiBuilder, totalLevel + 1);
            // Unlike the other block parsers, an unparseable token here is skipped without any
            // error being reported.
            if (!parseResult && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
            }
        }
        if (!isEnd) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.COMPONENT_FUNCTION_BLOCK);
    }

    /**
     * Requires at least one callChain. After the first succeeds, further chains are parsed until
     * one fails or consumes nothing.
     */
    private static boolean componentFunctionBlockCallChainList(PsiBuilder psiBuilder, int depth) {
        if (!GeneratedParserUtilBase.recursion_guard_(psiBuilder, depth, "componentFunctionBlockCallChainList")) {
            return false;
        }
        boolean result;
        PsiBuilder.Marker marker = GeneratedParserUtilBase.enter_section_(psiBuilder);
        result = JavaScriptParser.callChain(psiBuilder, depth + 1);
        while (result) {
            int position_;
            position_ = GeneratedParserUtilBase.current_position_(psiBuilder);
            // A chain that succeeds without moving past position_ ends the repetition instead of
            // repeating forever.
            if (!JavaScriptParser.callChain(psiBuilder, depth + 1) ||
                !GeneratedParserUtilBase.empty_element_parsed_guard_(psiBuilder, "componentFunctionBlock_1", position_)) {
                break;
            }
        }
        GeneratedParserUtilBase.exit_section_(psiBuilder, marker, null, result);
        return result;
    }
}
