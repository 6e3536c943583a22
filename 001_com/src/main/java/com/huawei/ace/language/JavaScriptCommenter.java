/*
 * Tells the platform how comments are written and tokenized in JavaScript, TypeScript and ArkTS
 * sources. It gives the prefixes and suffixes to insert when code is commented out or a doc
 * comment is started, and the lexer token types those comments arrive as.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.CodeDocumentationAwareCommenter;
import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * Comments of JavaScript, TypeScript and ArkTS: line, block and doc comments.
 */
public class JavaScriptCommenter implements CodeDocumentationAwareCommenter {
    /**
     * Block comments and doc comments both count as block comment tokens.
     */
    public static boolean isBlockCommentTokenType(@Nullable IElementType tokenType) {
        return tokenType == JavaScriptTypes.COMMENT || tokenType == JavaScriptTypes.DOC_COMMENT;
    }

    /**
     * The token that starts a doc comment inside it.
     */
    public IElementType getBlockDocStartTokenType() {
        return JavaScriptTypes.DOC_COMMENT_START;
    }

    @Override
    public String getLineCommentPrefix() {
        return "//";
    }

    @Override
    public String getBlockCommentPrefix() {
        return "/*";
    }

    @Override
    public String getBlockCommentSuffix() {
        return "*/";
    }

    @Override
    public String getCommentedBlockCommentPrefix() {
        // Both commented-block forms return null, so no replacement is defined for block
        // delimiters found inside a commented block.
        return null;
    }

    @Override
    public String getCommentedBlockCommentSuffix() {
        return null;
    }

    @Override
    public IElementType getLineCommentTokenType() {
        return JavaScriptTypes.COMMENT;
    }

    @Override
    public IElementType getBlockCommentTokenType() {
        return JavaScriptTypes.COMMENT;
    }

    @Override
    public IElementType getDocumentationCommentTokenType() {
        return JavaScriptTypes.DOC_COMMENT;
    }

    @Override
    public String getDocumentationCommentPrefix() {
        return "/**";
    }

    @Override
    public String getDocumentationCommentLinePrefix() {
        return "*";
    }

    @Override
    public String getDocumentationCommentSuffix() {
        return "*/";
    }

    @Override
    public boolean isDocumentationComment(PsiComment element) {
        return element.getText().startsWith("/**");
    }
}
