/*
 * Parses the brace-delimited name lists of import and export declarations into NAMED_IMPORTS and
 * EXPORT_CLAUSE nodes. Both public methods use the same recovery scheme. Each checks for an
 * opening brace and opens a marker. It then hands the contents to a body helper that wraps
 * JavaScriptParser.importsList or exportList behind a recursion guard. Finally it reports and
 * skips any token the list left behind, and closes the marker whether or not a closing brace was
 * found.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

import org.jetbrains.annotations.NotNull;

/**
 * Declaration parser util.
 */
public class DeclarationParser {
    /**
     * Parse NAMED_IMPORTS.
     *
     * @param builder PsiBuilder.
     */
    public static void parserNamedImports(@NotNull PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.NAMED_IMPORTS, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        // Without a leading opening brace the method returns before marking anything, leaving the
        // token stream untouched.
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int blockLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, blockLevel, 0,
            JavaScriptTypes.NAMED_IMPORTS, null);
        psiBuilder.advanceLexer();
        boolean isFinish = false;
        // Parsing continues until end of input. A closing brace is consumed and flags the clause
        // as closed without ending the loop.
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isFinish = true;
                continue;
            }
            namedImportsBody(psiBuilder, blockLevel + 1);
            // getTokenType returns null at end of input, so this check reports an error only for a
            // real leftover token. Skipping that token after the error ensures each pass moves
            // forward, even when importsList consumed nothing.
            if (psiBuilder.getTokenType() != null && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.expected.name"));
                psiBuilder.advanceLexer();
            }
        }
        // An unclosed clause still gets its node completed below, with the missing-brace error
        // attached first.
        if (!isFinish) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.NAMED_IMPORTS);
    }

    private static boolean namedImportsBody(@NotNull PsiBuilder builder, int level) {
        if (!GeneratedParserUtilBase.recursion_guard_(builder, level, "namedImportsBody")) {
            return false;
        }
        // The result of importsList is ignored, so true means only that the recursion guard at
        // this level passed.
        JavaScriptParser.importsList(builder, level + 1);
        return true;
    }

    /**
     * Parse EXPORT_CLAUSE.
     *
     * @param builder PsiBuilder.
     */
    public static void parserExportClause(@NotNull PsiBuilder builder) {
        PsiBuilder psiBuilder = GeneratedParserUtilBase.adapt_builder_(JavaScriptTypes.EXPORT_CLAUSE, builder, null,
            JavaScriptParser.EXTENDS_SETS_);
        if (psiBuilder.getTokenType() != JavaScriptTypes.OPENING_BRACE) {
            return;
        }
        final int blockLevel = 0;
        PsiBuilder.Marker currentMarker = GeneratedParserUtilBase.enter_section_(psiBuilder, blockLevel, 0,
            JavaScriptTypes.EXPORT_CLAUSE, null);
        psiBuilder.advanceLexer();
        boolean isFinish = false;
        while (!psiBuilder.eof()) {
            if (psiBuilder.getTokenType() == JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.advanceLexer();
                isFinish = true;
                continue;
            }
            exportClauseBody(psiBuilder, blockLevel + 1);
            // Same leftover-token recovery as for named imports, but with an export-specifier
            // message.
            if (psiBuilder.getTokenType() != null && psiBuilder.getTokenType() != JavaScriptTypes.CLOSING_BRACE) {
                psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.expected.export.specifier"));
                psiBuilder.advanceLexer();
            }
        }
        if (!isFinish) {
            psiBuilder.error(JavaScriptBundle.message("javascript.parser.message.missing.closing.brace"));
        }
        currentMarker.done(JavaScriptTypes.EXPORT_CLAUSE);
    }

    private static boolean exportClauseBody(@NotNull PsiBuilder builder, int level) {
        if (!GeneratedParserUtilBase.recursion_guard_(builder, level, "exportClauseBody")) {
            return false;
        }
        JavaScriptParser.exportList(builder, level + 1);
        return true;
    }
}
