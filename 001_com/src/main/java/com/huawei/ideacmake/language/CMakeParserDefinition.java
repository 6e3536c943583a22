/*
 * Wires CMake into the IDE parsing pipeline. The lexer adapter splits text into tokens, and the
 * parser builds an AST rooted at FILE. createElement turns each node into a PSI element through
 * the generated CMakeTypes factory, and createFile wraps the root as a CMakeFile. The token sets
 * tell the parser which tokens to skip as whitespace or comments.
 */
package com.huawei.ideacmake.language;

import com.huawei.ideacmake.parsing.CMakeParser;
import com.huawei.ideacmake.psi.CMakeTypes;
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

public class CMakeParserDefinition implements ParserDefinition {
    /**
     * The parser passes over tokens in WHITE_SPACES and COMMENTS and attaches them to the tree
     * without parsing them.
     */
    public static final TokenSet WHITE_SPACES =
            TokenSet.create(new IElementType[]{TokenType.WHITE_SPACE});
    public static final TokenSet COMMENTS =
            TokenSet.create(new IElementType[]{CMakeTypes.LINE_COMMENT});
    public static final IFileElementType FILE =
            new IFileElementType(CMakeLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new CMakeLexerAdapter();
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
        // No token type is reported as a string literal.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new CMakeParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new CMakeFile(viewProvider);
    }

    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY lets any two tokens sit next to each other or be separated, so no pair demands or
        // forbids a space.
        return SpaceRequirements.MAY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return CMakeTypes.Factory.createElement(node);
    }
}
