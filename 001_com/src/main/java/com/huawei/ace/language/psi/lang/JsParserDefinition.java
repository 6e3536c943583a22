/*
 * Shared base of the parser definitions. It supplies the JavaScript lexer, the file and element
 * factories, and the token sets for comments and whitespace, while subclasses supply the parser
 * and the file node type.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public abstract class JsParserDefinition implements ParserDefinition {
    public static final TokenSet WHITE_SPACES = TokenSet.create(new IElementType[] {TokenType.WHITE_SPACE});
    /**
     * Both plain comments and doc comments are reported to the platform as comment tokens, so both
     * are treated as comments rather than code.
     */
    public static final TokenSet COMMENTS = TokenSet
        .create(new IElementType[] {JavaScriptTypes.COMMENT, JavaScriptTypes.DOC_COMMENT});

    public JsParserDefinition() {
    }

    @Override
    @NotNull
    public Lexer createLexer(Project project) {
        // Does not set the language in CurrentLanguage; ExtendTypeScriptParserDefinition overrides
        // this method to set it first.
        return new JavaScriptLexerAdapter();
    }

    @Override
    @NotNull
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new JavaScriptFile(viewProvider);
    }

    @Override
    @NotNull
    public PsiElement createElement(ASTNode node) {
        // Element creation is delegated to JavaScriptPsiCreator, which maps each AST node to its
        // PSI class.
        return JavaScriptPsiCreator.createElement(node);
    }

    @Override
    @NotNull
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        // Empty, so no token type is treated as a string literal.
        return TokenSet.EMPTY;
    }

    @Override
    @NotNull
    public TokenSet getWhitespaceTokens() {
        return WHITE_SPACES;
    }
}
