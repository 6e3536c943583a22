/*
 * Defines the lazily parsed node type for doc comments, whose inner structure is built only when
 * the platform asks for it. On edits, isParsable decides whether the new text can be reparsed in
 * place as one doc comment. parseContents then rebuilds the subtree with JavaScriptDocLexer and
 * JavaScriptDocParser.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptDocLexer;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.JavaScriptDocParser;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptDocCommentImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IReparseableElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Document comment node type for lazy parsing.
 */

public class JavaScriptDocCommentElementType extends IReparseableElementType implements ICompositeElementType {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptDocCommentElementType(String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * Create doc comment type by debug name
     *
     * @param debugName debugName
     * @return doc comment type
     */
    public static JavaScriptDocCommentElementType create(String debugName) {
        return new JavaScriptDocCommentElementType(debugName);
    }

    /**
     * Returning false makes the platform reparse a wider enclosing range instead of this node
     * alone, so any buffer that is not exactly one doc comment is rejected.
     */
    @Override
    public boolean isParsable(
        @Nullable ASTNode parent, @NotNull CharSequence buffer, @NotNull Language fileLanguage,
        @NotNull Project project) {
        // Check is doc comment startWith "/**" and endWith "*/".
        if (StringUtil.startsWith(buffer, "/**") && StringUtil.endsWith(buffer, "*/")) {
            // The buffer must lex as exactly one doc comment token.
            Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage)
                .createLexer(project);
            lexer.start(buffer);
            if (lexer.getTokenType() == JavaScriptTypes.DOC_COMMENT) {
                lexer.advance();
                return lexer.getTokenType() == null;
            }
        }
        return false;
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE
            .forLanguage(JavaScriptLanguage.INSTANCE);
        // The builder runs JavaScriptDocLexer over the chameleon's own text, so the result depends
        // on the comment alone, not on where it sits in the file.
        PsiBuilder builder = PsiBuilderFactory.getInstance()
            .createBuilder(parserDefinition, new JavaScriptDocLexer(), chameleon.getText());
        JavaScriptDocParser.parseDocComment(builder);
        // getTreeBuilt returns a root wrapping what the parser built; its first child becomes this
        // node's parsed contents.
        return builder.getTreeBuilt().getFirstChildNode();
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        return new JavaScriptDocCommentImpl(null);
    }

    @Nullable
    @Override
    public ASTNode createNode(CharSequence text) {
        return new JavaScriptDocCommentImpl(text);
    }
}
