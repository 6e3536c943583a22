/*
 * Defines a reparseable element type for named imports, so an edited import list can be reparsed
 * on its own instead of with the whole file. Before a local reparse, the platform asks isParsable
 * whether the new text still has balanced braces. parseContents then runs
 * DeclarationParser.parserNamedImports over the chameleon's text. createNode and
 * createCompositeNode supply JavaScriptNamedImportsImpl nodes for lazy and eager tree building.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.DeclarationParser;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.psi.impl.JavaScriptNamedImportsImpl;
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

public class JavaScriptNamedImportsElementType
    extends IReparseableElementType implements ICompositeElementType {

    public JavaScriptNamedImportsElementType(String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * create JavaScriptNamedImportsElementType
     *
     * @param debugName debug name
     * @return JavaScriptNamedImportsElementType
     */
    public static JavaScriptNamedImportsElementType create(final String debugName) {
        // Each call constructs a new element type, and the platform registers every IElementType
        // it constructs, so callers keep the result instead of calling again.
        return new JavaScriptNamedImportsElementType(debugName);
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
        // The lexer comes from the file's own language rather than JavaScriptLanguage, so the
        // buffer is tokenized by the rules of the file being edited; a fresh lexer is built on
        // every call.
        final Lexer lexerForNamedImports =
            LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage).createLexer(project);
        // Only balanced braces allow a local reparse; an edit that removes a closing brace returns
        // false, and the platform then reparses a larger enclosing range.
        return JavaScriptParserUtil.hasBraceBalance(buffer, lexerForNamedImports);
    }

    /**
     * parseContents
     *
     * @param chameleon chameleon
     * @return ASTNode
     */
    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        // The builder wraps whatever the parser produces in a root node, so the first child of the
        // built tree is the reparsed named-imports node returned below.
        final PsiBuilder builder = JavaScriptParserUtil.createBuilder(chameleon);
        DeclarationParser.parserNamedImports(builder);
        return builder.getTreeBuilt().getFirstChildNode();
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
        return new JavaScriptNamedImportsImpl(text);
    }

    /**
     * createCompositeNode
     *
     * @return createCompositeNode
     */
    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Null text gives an empty composite that the tree builder fills with children, whereas
        // createNode keeps its text for parsing later.
        return new JavaScriptNamedImportsImpl(null);
    }
}
