/*
 * Marks JavaScript block statements as reparseable chunks of the tree. After an edit,
 * getErrorsCount checks whether the changed text can be reparsed on its own. If it can,
 * parseContents runs the statement parser over just that text and the result replaces the old
 * block; otherwise the block is reparsed together with a larger part of the file.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.parser.StatementParser;
import com.huawei.ace.language.psi.impl.JavaScriptBlockStatementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IErrorCounterReparseableElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript BlockStatement ElementType.
 */
public class JavaScriptBlockStatementElementType extends IErrorCounterReparseableElementType
    implements ICompositeElementType {
    public JavaScriptBlockStatementElementType(String debugName) {
        // Registers the element type under JavaScriptLanguage.
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * JavaScriptBlockStatementElementType create func
     *
     * @param debugName element type debug name in debug mode
     * @return JavaScriptBlockStatementElementType: BlockStatement ElementType
     */
    public static JavaScriptBlockStatementElementType create(String debugName) {
        return new JavaScriptBlockStatementElementType(debugName);
    }

    @Nullable
    @Override
    public ASTNode createNode(CharSequence text) {
        return new JavaScriptBlockStatementImpl(text);
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Same node class as createNode, built here without text.
        return new JavaScriptBlockStatementImpl(null);
    }

    @Override
    public int getErrorsCount(CharSequence seq, Language languageForParser, Project project) {
        final Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(languageForParser).createLexer(project);
        boolean isBraceBalance = JavaScriptParserUtil.hasBraceBalanceIsNotDotAtBeginning(seq, lexer, languageForParser);
        // Integer.MIN_VALUE is the platform's fatal-error count, so unbalanced braces rule out
        // reparsing the block alone; 0 means no errors and allows it.
        return isBraceBalance ? 0 : Integer.MIN_VALUE;
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        PsiBuilder psiBuilder = JavaScriptParserUtil.createBuilder(chameleon);
        StatementParser.parseBlockStatement(psiBuilder);
        // The built tree's root wraps the parsed content; its first child is the block node
        // returned in place of the chameleon.
        return psiBuilder.getTreeBuilt().getFirstChildNode();
    }

    @Override
    public boolean reuseCollapsedTokens() {
        return true;
    }
}
