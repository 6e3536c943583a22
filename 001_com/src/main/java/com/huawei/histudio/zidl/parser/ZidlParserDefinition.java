/*
 * Tells the IntelliJ platform how to read Idl files. The lexer adapter turns text into tokens, and
 * the parser builds the tree under the FILE root type. createElement and createFile then wrap the
 * nodes and the whole file in PSI. The comment and string token sets tell the platform which
 * tokens are comments and which are string literals.
 */
package com.huawei.histudio.zidl.parser;

import com.huawei.histudio.zidl.ZidlLanguage;
import com.huawei.histudio.zidl.psi.ZidlFile;
import com.huawei.histudio.zidl.psi.ZidlTypes;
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
 * Lexer, parser and PSI of Idl files.
 */
public class ZidlParserDefinition implements ParserDefinition {
    /**
     * Root element type shared by every Idl file tree; getFileNodeType always hands out this one
     * instance.
     */
    public static final IFileElementType FILE = new IFileElementType(ZidlLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new ZidlLexerAdapter();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new ZidlParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        // Line and block comments are both listed so the parser skips them between tokens; a
        // comment type left out here would reach the grammar as an ordinary token.
        return TokenSet.create(ZidlTypes.LINECOMMENT, ZidlTypes.BLOCK_COMMENT);
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(ZidlTypes.STRING);
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // The node-to-PSI mapping lives in ZidlTypes.Factory, and nodes it has no own class for
        // become plain wrappers.
        return ZidlTypes.Factory.createElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new ZidlFile(viewProvider);
    }
}
