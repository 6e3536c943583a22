/*
 * Wires the CSS lexer, parser, PSI file class and element factory together so the platform can
 * parse CSS files. Lexer output feeds the parser, whose AST root has a stub-capable file element
 * type. Each AST node is then turned into PSI through CssTypes.Factory. The whitespace and comment
 * token sets tell the parser which tokens to pass over.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.parser.CssParser;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssFileElementType;
import com.huawei.ace.language.psi.stub.CssFileStub;
import com.huawei.ace.lexer.CssLexerAdapter;
import com.huawei.ace.psi.CssFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Css Definition to plug in our parser, lexer, psi files..
 *
 */
public class CssParserDefinition implements ParserDefinition {

    public static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
    public static final TokenSet COMMENTS = TokenSet.create(CssTypes.COMMENT);
    /**
     * A stub file element type lets CSS files be indexed through stubs. Keeping it in one static
     * field means every parse uses the same root element type.
     */
    public static final IStubFileElementType<CssFileStub> CSS_FILE = new CssFileElementType(CssLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new CssLexerAdapter();
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return WHITE_SPACES;
    }

    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new CssParser();
    }

    @Override
    public TokenSet getStringLiteralElements() {
        // No token is treated as a string literal here.
        return TokenSet.EMPTY;
    }

    @Override
    public IFileElementType getFileNodeType() {
        return CSS_FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new CssFile(viewProvider);
    }

    @Override
    public ParserDefinition.SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY means any two adjacent tokens may sit with or without a space between them.
        return SpaceRequirements.MAY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return CssTypes.Factory.createElement(node);
    }

}
