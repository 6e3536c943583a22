/*
 * Plugs the data-binding expression language into the IDE's parsing. It hands out a new
 * DbLexerAdapter and DbParser on each request and names FILE as the root node type that
 * DbParser.parse receives. Each finished node is mapped to PSI through DbTypes.Factory, and the
 * file is wrapped in a DbFile. No token counts as a comment, and STRING_LITERAL tokens are the
 * only ones reported as string literals.
 */
package com.huawei.deveco.res.databind.lang;

import com.huawei.deveco.res.databind.lang.parser.DbLexerAdapter;
import com.huawei.deveco.res.databind.lang.parser.DbParser;
import com.huawei.deveco.res.databind.lang.psi.DbTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Lexer, parser and PSI of data-binding expressions.
 */
public class DbParserDefinition implements ParserDefinition {
    /**
     * The single shared root type, passed to DbParser.parse as the root. Node types are compared
     * by identity, so this must stay one constant.
     */
    public static final IFileElementType FILE = new IFileElementType(DbLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new DbLexerAdapter();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new DbParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(DbTypes.STRING_LITERAL);
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        return DbTypes.Factory.createElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new DbFile(viewProvider);
    }
}
