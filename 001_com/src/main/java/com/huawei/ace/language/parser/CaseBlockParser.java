/*
 * Parses a brace-delimited case block into a CASE_BLOCK node and recovers from errors, so a
 * malformed body still yields a finished node. parseCaseBlock owns the outer marker and the token
 * loop. It hands each run of case or default clauses to caseBlockBody, which repeats
 * JavaScriptParser.caseBlockItem until an item fails or stops consuming input.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

import org.jetbrains.annotations.NotNull;

/**
 * Custom parser util for case block.
 */
public class CaseBlockParser {
    /**
     * Parse CASE_BLOCK.
     *
     * @param builder PsiBuilder.
     */
    public static void parseCaseBlock(@NotNull final PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.CASE_BLOCK, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        // Nothing is consumed or marked when the block does not start with an opening brace, so
        // the caller sees no node.
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int blockLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, blockLevel, 0,
            JavaScriptTypes.CASE_BLOCK, null);
        psiBuilder.advanceLexer();
        boolean isFinish = false;
        // The loop runs to end of input. A closing brace is consumed and only records that the
        // block was closed; it does not leave the loop.
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isFinish = true;
                continue;
            }
            boolean parseResult = caseBlockBody(psiBuilder, blockLevel + 1);
            // Skipping one unparseable token after the error keeps the loop moving, so it cannot
            // spin on the same token.
            if (!parseResult && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                builder.error(JavaScriptBundle.message("javascript.parser.message.expected.case.or.default"));
                builder.advanceLexer();
            }
        }
        if (!isFinish) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.CASE_BLOCK);
    }

    private static boolean caseBlockBody(PsiBuilder builder, int level) {
        if (!GeneratedParserUtilBase.recursion_guard_(builder, 1, "caseBlockBody")) {
            return false;
        }
        boolean parseResult;
        PsiBuilder.Marker current_ = GeneratedParserUtilBase.enter_section_(builder);
        parseResult = JavaScriptParser.caseBlockItem(builder, level + 1);
        while (parseResult) {
            int position_ = GeneratedParserUtilBase.current_position_(builder);
            // empty_element_parsed_guard_ stops the repetition when an item succeeds without
            // moving past position_, which would otherwise repeat forever.
            if (!JavaScriptParser.caseBlockItem(builder, level + 1) ||
                !GeneratedParserUtilBase.empty_element_parsed_guard_(builder, "caseBlockItems", position_)) {
                break;
            }
        }
        GeneratedParserUtilBase.exit_section_(builder, current_, null, parseResult);
        return parseResult;
    }
}
