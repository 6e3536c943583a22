/*
 * Shared base of the C, C++ and CCE parser definitions. It supplies the comment and string-literal
 * token sets, creates PSI elements through CPPElementTypes.Factory, and creates CPPFileImpl files.
 * Subclasses add the lexer, the parser and the file node type.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFileImpl;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;

public abstract class CishParserDefinition implements ParserDefinition {

    public TokenSet getCommentTokens() {
        return TokenSet.create(CPPElementTypes.LINE_COMMENT, CPPElementTypes.BLOCK_COMMENT);
    }

    public TokenSet getStringLiteralElements() {
        return TokenSet.create(CPPElementTypes.STRING_LITERAL);
    }

    public PsiElement createElement(ASTNode node) {
        return CPPElementTypes.Factory.createElement(node);
    }

    public PsiFile createFile(FileViewProvider viewProvider) {
        return new CPPFileImpl(viewProvider);
    }

    /**
     * Package-private hook that CPPPartialParser calls to get the node type used for parsing text
     * fragments.
     */
    abstract CPPPartialElementType getPartialNodeType();
}
