/*
 * Defines a reparseable element type for object type nodes, so an edited one can be reparsed
 * without reparsing the whole file. isParsable decides from the edited text whether that local
 * reparse is allowed. parseContents runs StatementParser.parserObjectType over the chameleon's
 * text. createNode and createCompositeNode build JavaScriptObjectTypeImpl nodes, with text for
 * lazy parsing or empty for the builder.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.parser.StatementParser;
import com.huawei.ace.language.psi.impl.JavaScriptObjectTypeImpl;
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

public class JavaScriptObjectTypeElementType extends IReparseableElementType implements ICompositeElementType {
    public JavaScriptObjectTypeElementType(String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }

    /**
     * create JavaScriptObjectTypeElementType
     *
     * @param debugName debug name
     * @return JavaScriptObjectTypeElementType
     */
    public static JavaScriptObjectTypeElementType create(final String debugName) {
        // A new element type is constructed and registered on each call, so the caller is expected
        // to keep and reuse the result.
        return new JavaScriptObjectTypeElementType(debugName);
    }

    /**
     * parseContents
     *
     * @param chameleon chameleon
     * @return ASTNode
     */
    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        // The builder's root wraps the parsed element, so its first child is the object type node
        // handed back to the platform.
        final PsiBuilder builder = JavaScriptParserUtil.createBuilder(chameleon);
        StatementParser.parserObjectType(builder);
        return builder.getTreeBuilt().getFirstChildNode();
    }

    /**
     * isParsable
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
        // One lexer, made from the file's language, serves both checks below.
        final Lexer lexerForObjectType = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage)
            .createLexer(project);
        // Text the helper classes as a mapped type is refused first, even when its braces balance,
        // so it is reparsed from an enclosing node rather than as an object type.
        if (JavaScriptParserUtil.isMappedType(buffer, lexerForObjectType)) {
            return false;
        }
        // For any other text, the answer rests only on whether the braces balance.
        return JavaScriptParserUtil.hasBraceBalance(buffer, lexerForObjectType);
    }

    /**
     * createCompositeNode
     *
     * @return createCompositeNode
     */
    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Null text gives an empty composite for the parser to fill, unlike createNode, which
        // keeps text to parse lazily.
        return new JavaScriptObjectTypeImpl(null);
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
        return new JavaScriptObjectTypeImpl(text);
    }
}
