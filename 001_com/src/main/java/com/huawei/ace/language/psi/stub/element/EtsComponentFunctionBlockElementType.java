package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.parser.JavaScriptParserUtil;
import com.huawei.ace.language.parser.StatementParser;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptComponentFunctionBlockImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IReparseableElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * component function block element type in ets file
 */
public class EtsComponentFunctionBlockElementType extends IReparseableElementType implements ICompositeElementType {
    /**
     * constructor of EtsComponentFunctionBlockElementType
     *
     * @param debugName element type debug name in debug mode
     */
    public EtsComponentFunctionBlockElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * static create method
     *
     * @param debugName element type debug name in debug mode
     * @return EtsComponentFunctionBlockElementType
     */
    public static EtsComponentFunctionBlockElementType create(String debugName) {
        return new EtsComponentFunctionBlockElementType(debugName);
    }

    /**
     * Decides whether an edited block can be reparsed on its own. The lexer follows the file
     * language, but the check below only passes for ETS files, so every other language returns
     * false and a wider reparse happens instead.
     */
    @Override
    public boolean isParsable(@Nullable ASTNode parent, @NotNull CharSequence buffer, @NotNull Language fileLanguage,
                              @NotNull Project project) {
        Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage).createLexer(project);
        return isComponentBlockBraceBalance(buffer, lexer, fileLanguage);
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        PsiBuilder psiBuilder = getPsiBuilder(chameleon);
        StatementParser.parseComponentFunctionBlock(psiBuilder);
        // The builder wraps the parsed content in a root of this chameleon's type, so the first
        // child is the node that replaces the collapsed text.
        return psiBuilder.getTreeBuilt().getFirstChildNode();
    }

    @Nullable
    @Override
    public ASTNode createNode(CharSequence text) {
        // Lazy form: keeps the raw text and is expanded later through parseContents.
        return new JavaScriptComponentFunctionBlockImpl(text);
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode() {
        // Used by a full parse, where the children are built directly and no text is held.
        return new JavaScriptComponentFunctionBlockImpl(null);
    }

    /**
     * check ets component function block is valid
     * 1. component function block expression statement start with "{."
     * 2. component function block is brace balance
     *
     * @param text     ets code need to parse
     * @param lexer    javaScript lexer
     * @param language file language
     * @return ets component function is brace balance and right brace is matched with the left brace at the beginning
     */
    private static boolean isComponentBlockBraceBalance(@NotNull CharSequence text, @NotNull Lexer lexer,
                                                        Language language) {
        if (ExtendTypeScriptLanguage.INSTANCE.equals(language)) {
            lexer.start(text);
            if (lexer.getTokenType() == JavaScriptTypes.OPENING_BRACE) {
                lexer.advance();
                while (JavaScriptParserUtil.WHITE_SPACE_COMMENT_TYPES.contains(lexer.getTokenType())) {
                    lexer.advance();
                }
                if (lexer.getTokenType() == JavaScriptTypes.DOT) {
                    return JavaScriptParserUtil.isBraceBalance(lexer);
                }
            }
        }
        return false;
    }

    private PsiBuilder getPsiBuilder(@NotNull ASTNode chameleon) {
        PsiBuilderFactory psiBuilderFactory = PsiBuilderFactory.getInstance();
        PsiElement psiElement = chameleon.getPsi();
        Project project = psiElement.getProject();
        // Always lexes as ETS, whatever the file language. This matches isParsable, which accepts
        // only ETS text.
        Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(
            ExtendTypeScriptLanguage.INSTANCE).createLexer(project);
        return psiBuilderFactory.createBuilder(
            project, chameleon, lexer, ExtendTypeScriptLanguage.INSTANCE, chameleon.getText());
    }
}
