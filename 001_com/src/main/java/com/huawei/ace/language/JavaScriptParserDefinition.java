/*
 * Supplies the lexer, parser, file node type and token spacing rule for JavaScript sources, on top
 * of the shared JsParserDefinition. Before a new lexer or parser is handed out, "JavaScript" is
 * written into the shared CurrentLanguage setting, so that setting names JavaScript whenever
 * either is created. The file node type is one stub-backed element type, built once for the
 * JavaScriptLanguage instance.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.parser.JavaScriptParser;
import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFileElementType;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * parse definition for program segment in JavaScript file language type
 *
 */
public class JavaScriptParserDefinition extends JsParserDefinition {
    /**
     * JavaScript FileNodeType
     */
    public static final IStubFileElementType<JavaScriptFileStub> FILE =
        new JavaScriptFileElementType(JavaScriptLanguage.INSTANCE);

    private static final String LANGUAGE_OF_JS = "JavaScript";

    /**
     * create JavaScript lexer
     *
     * @param project project environment
     * @return Lexer
     */
    @Override
    @NotNull
    public Lexer createLexer(Project project) {
        // The language is set on every call rather than once, because the same shared setting is
        // also written with other values, for example by JavaScriptSyntaxHighlighter.
        CurrentLanguage.setLanguage(LANGUAGE_OF_JS);
        return new JavaScriptLexerAdapter();
    }

    /**
     * create JavaScript parser
     *
     * @param project project environment
     * @return PsiParser
     */
    @Override
    @NotNull
    public PsiParser createParser(Project project) {
        CurrentLanguage.setLanguage(LANGUAGE_OF_JS);
        return new JavaScriptParser();
    }

    /**
     * get JavaScript FileNodeType
     *
     * @return IFileElementType
     */
    @NotNull
    public IFileElementType getFileNodeType() {
        // Every call returns the same static instance, so all JavaScript file trees share one stub
        // element type.
        return FILE;
    }

    @NotNull
    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY lets the formatter place or drop a space between any two tokens; no token pair is
        // forced apart or joined.
        return SpaceRequirements.MAY;
    }

}
