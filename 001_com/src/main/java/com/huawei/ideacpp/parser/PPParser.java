/*
 * Entry point of the C-family parser. It wraps the platform's builder first in CPPPPBuilder and
 * then in CPPErrorTweakBuilder, and runs the inherited generated grammar from either the file root
 * or the expression rule. parseLight handles whole-file parsing, and parseExpression parses a
 * fragment and returns the finished tree. Both go through one private method that opens and closes
 * the root section.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.builder.CPPErrorTweakBuilder;
import com.huawei.ideacpp.builder.CPPPPBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public class PPParser extends CPPGeneratedParser {

    @Override
    public void parseLight(IElementType root, PsiBuilder builder) {
        parseLight(root, builder, ParserEntryPoint.ROOT);
    }

    public ASTNode parseExpression(IElementType root, PsiBuilder builder) {
        parseLight(root, builder, ParserEntryPoint.EXPRESSION);
        return builder.getTreeBuilt();
    }

    private void parseLight(IElementType root, PsiBuilder psiBuilder, ParserEntryPoint entryPoint) {
        boolean result;
        PsiBuilder builder = psiBuilder;
        builder = adapt_builder_(root, builder, this, EXTENDS_SETS_);
        PsiBuilder.Marker marker = GeneratedParserUtilBase.enter_section_(builder, 0,
                GeneratedParserUtilBase._COLLAPSE_, null);
        // Only file-level roots are parsed, whichever the entry point; any other root gets result
        // false with no grammar rule run.
        if (root instanceof IFileElementType) {
            switch (entryPoint) {
                case ROOT:
                    result = parse_root_(root, builder, 0);
                    break;
                case EXPRESSION:
                    result = expressionUnit(builder, 1);
                    break;
                default:
                    result = false;
                    break;
            }
        } else {
            result = false;
        }
        // Passing pinned as true with TRUE_CONDITION closes the root marker with the root's type
        // even when result is false.
        GeneratedParserUtilBase.exit_section_(builder, 0, marker, root, result, true,
                GeneratedParserUtilBase.TRUE_CONDITION);
    }

    private static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder,
                                             PsiParser parser, TokenSet[] extendsSets) {
        // The error state is set up on the unwrapped builder, and CPPErrorTweakBuilder is the
        // outermost wrapper, so the grammar's calls reach it first.
        GeneratedParserUtilBase.ErrorState state = new GeneratedParserUtilBase.ErrorState();
        GeneratedParserUtilBase.ErrorState.initState(state, builder, root, extendsSets);
        CPPPPBuilder ppBuilder = new CPPPPBuilder(builder);
        return new CPPErrorTweakBuilder(ppBuilder, state, parser);
    }
}
