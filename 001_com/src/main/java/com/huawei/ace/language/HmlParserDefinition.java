/*
 * Registers how IntelliJ turns HML text into a tree. HmlLexerAdapter splits the text into tokens,
 * and HmlParser builds AST nodes from them under the HML_FILE root. HmlFile wraps that root as the
 * PSI file, and HmlTypes.Factory makes the PSI element for every other node. The whitespace and
 * comment token sets are handed to the platform so it can tell these tokens apart while building
 * the tree.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.parser.HmlParser;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.lexer.HmlLexerAdapter;
import com.huawei.ace.psi.HmlFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class HmlParserDefinition implements ParserDefinition {
    /**
     * The platform treats tokens in WHITE_SPACES as whitespace and tokens in COMMENTS as comments;
     * COMMENTS covers both markup comments and CSS comments.
     */
    public static final TokenSet WHITE_SPACES = TokenSet.create(new IElementType[] { TokenType.WHITE_SPACE });
    public static final TokenSet COMMENTS = TokenSet.create(new IElementType[] { HmlTypes.COMMENT, HmlTypes.CSS_COMMENT });

    /**
     * A single shared root element type, tied to HmlLanguage.INSTANCE and returned by
     * getFileNodeType.
     */
    public static final IFileElementType HML_FILE = new IFileElementType(HmlLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new HmlLexerAdapter();
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new HmlParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return HML_FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new HmlFile(viewProvider);
    }

    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY lets the platform place any two tokens side by side, with or without a space between
        // them.
        return SpaceRequirements.MAY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return HmlTypes.Factory.createElement(node);
    }
}
