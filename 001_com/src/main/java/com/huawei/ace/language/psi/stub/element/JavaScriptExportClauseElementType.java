/*
 * Makes export clauses lazily parsed nodes. parseContents builds the clause's tree through
 * DeclarationParser.parserExportClause when it is needed. On edits, isParsable lets just this node
 * be reparsed when JavaScriptParserUtil.hasBraceBalance accepts the buffer under the file
 * language's lexer.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.DeclarationParser;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.psi.impl.JavaScriptExportClauseImpl;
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

/**
 * Export clause element type for lazy parsing.
 */

public class JavaScriptExportClauseElementType extends IReparseableElementType implements ICompositeElementType {
    /**
     * Registers the type under the JavaScript language with the given debug name, as the create
     * factory does.
     */
    public JavaScriptExportClauseElementType(String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * Create export clause type.
     *
     * @param debugName debug name
     * @return export clause type.
     */
    public static JavaScriptExportClauseElementType create(String debugName) {
        return new JavaScriptExportClauseElementType(debugName);
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        PsiBuilder builder = JavaScriptParserUtil.createBuilder(chameleon);
        DeclarationParser.parserExportClause(builder);
        // The built tree's root is a wrapper; its first child is returned as the clause's parsed
        // contents.
        return builder.getTreeBuilt().getFirstChildNode();
    }

    @Override
    public boolean isParsable(
        @Nullable ASTNode parent, @NotNull CharSequence buffer, @NotNull Language fileLanguage,
        @NotNull Project project) {
        Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage)
            .createLexer(project);
        // When this returns false the platform reparses a wider enclosing range, so a buffer the
        // brace check rejects is never reparsed on its own.
        return JavaScriptParserUtil.hasBraceBalance(buffer, lexer);
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // createNode passes the unparsed text to JavaScriptExportClauseImpl for the lazy form,
        // while this one passes null.
        return new JavaScriptExportClauseImpl(null);
    }

    @Nullable
    @Override
    public ASTNode createNode(CharSequence text) {
        return new JavaScriptExportClauseImpl(text);
    }
}
