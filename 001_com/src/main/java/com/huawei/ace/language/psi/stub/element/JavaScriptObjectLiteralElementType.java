/*
 * Defines a reparseable element type for object literals, so text edited inside one can be
 * reparsed in place. isParsable checks the new text with the lexer of the file's language.
 * parseContents hands a builder over the chameleon to StatementParser.parserObjectLiteral. The two
 * factory methods make JavaScriptObjectLiteralImpl nodes: with text for lazy parsing, or empty for
 * the tree builder to fill.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.parser.StatementParser;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IReparseableElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptObjectLiteralElementType extends IReparseableElementType implements ICompositeElementType {
    public JavaScriptObjectLiteralElementType(String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * create JavaScriptObjectLiteralElementType
     *
     * @param debugName debug name
     * @return JavaScriptObjectLiteralElementType
     */
    public static JavaScriptObjectLiteralElementType create(final String debugName) {
        // Each call makes and registers a new element type, so the returned instance is kept
        // instead of calling this again for the same debug name.
        return new JavaScriptObjectLiteralElementType(debugName);
    }

    /**
     * is parsable
     *
     * @param parent       parent
     * @param buffer       buffer
     * @param fileLanguage fileLanguage
     * @param project      project
     * @return boolean
     */
    @Override
    public boolean isParsable(@Nullable ASTNode parent, @NotNull CharSequence buffer,
        @NotNull Language fileLanguage, @NotNull Project project) {
        // The lexer is created from the file's language on every call, so the check follows the
        // token rules of the file being edited.
        final Lexer lexerForObjectLiteral = LanguageParserDefinitions.INSTANCE
            .forLanguage(fileLanguage).createLexer(project);
        // Unlike the plain brace check, this helper is also given the file language; false makes
        // the platform reparse an enclosing range instead of this node alone.
        return JavaScriptParserUtil.hasBraceBalanceIsNotDotAtBeginning(buffer, lexerForObjectLiteral, fileLanguage);
    }

    /**
     * parseContents
     *
     * @param chameleon chameleon
     * @return ASTNode
     */
    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        // The parsed literal sits under the builder's root node, which is why the first child of
        // the built tree, not the root, is returned.
        final PsiBuilder builder = JavaScriptParserUtil.createBuilder(chameleon);
        StatementParser.parserObjectLiteral(builder);
        return builder.getTreeBuilt().getFirstChildNode();
    }

    /**
     * createCompositeNode
     *
     * @return createCompositeNode
     */
    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Null text makes an empty node for the parser to populate; createNode below instead keeps
        // the text for lazy parsing.
        return new JavaScriptObjectLiteralImpl(null);
    }

    /**
     * createNode
     *
     * @param text text
     * @return createNode
     */
    @Nullable
    @Override
    public ASTNode createNode(CharSequence text) {
        return new JavaScriptObjectLiteralImpl(text);
    }
}
