/*
 * Element type for a JavaScript case block that the platform can reparse on its own after an edit.
 * isParsable lexes the edited text with the lexer of the file's language and allows an isolated
 * reparse only when the braces balance. parseContents then runs CaseBlockParser over a builder
 * made from the chameleon node. createNode and createCompositeNode both build
 * JavaScriptCaseBlockImpl, with or without source text.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.CaseBlockParser;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.psi.impl.JavaScriptCaseBlockImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IReparseableElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCaseBlockElementType extends IReparseableElementType implements ICompositeElementType {
    public JavaScriptCaseBlockElementType(@NonNls String debugName) {
        // Binds the type to JavaScriptLanguage, whatever debug name is passed.
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    public static JavaScriptCaseBlockElementType create(@NonNls String debugName) {
        return new JavaScriptCaseBlockElementType(debugName);
    }

    @Override
    public boolean isParsable(@Nullable ASTNode parent, @NotNull CharSequence buffer, @NotNull Language fileLanguage, @NotNull Project project) {
        // The lexer comes from the file's language, not this type's language, so the check
        // tokenizes the buffer the same way the host file does.
        Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage).createLexer(project);
        return JavaScriptParserUtil.hasBraceBalance(buffer, lexer);
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        PsiBuilder builder = JavaScriptParserUtil.createBuilder(chameleon);
        CaseBlockParser.parseCaseBlock(builder);
        // getTreeBuilt returns the builder's root node, and its first child is handed back as the
        // parsed contents.
        return builder.getTreeBuilt().getFirstChildNode();
    }

    @Override
    public @Nullable ASTNode createNode(CharSequence text) {
        return new JavaScriptCaseBlockImpl(text);
    }

    @Override
    public @NotNull ASTNode createCompositeNode() {
        // Passes null text, giving a node with no lazy source, for trees built directly.
        return new JavaScriptCaseBlockImpl(null);
    }
}
