/*
 * Parser definition for ExtendTypeScript files. It reuses the shared JavaScript lexer and parser,
 * but first records the language in CurrentLanguage, and it builds stub-backed file trees.
 */
package com.huawei.ace.language.psi.lang;

import com.huawei.ace.language.parser.JavaScriptParser;
import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptFileElementType;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * ExtendTypeScriptParserDefinition
 */
public class ExtendTypeScriptParserDefinition extends JsParserDefinition {
    /**
     * Stub file element type bound to ExtendTypeScriptLanguage, returned by getFileNodeType as the
     * root of each parsed file.
     */
    public static final IStubFileElementType<JavaScriptFileStub> FILE = new JavaScriptFileElementType(
        ExtendTypeScriptLanguage.INSTANCE);

    private static final String LANGUAGE_OF_ETS = "ExtendTypeScript";

    @Override
    @NotNull
    public Lexer createLexer(Project project) {
        // Set before the lexer exists, so rules on this thread that call
        // CustomParseRules.isLanguage see ExtendTypeScript. This call also clears any pending
        // template close.
        CurrentLanguage.setLanguage(LANGUAGE_OF_ETS);
        return new JavaScriptLexerAdapter();
    }

    @Override
    @NotNull
    public PsiParser createParser(Project project) {
        CurrentLanguage.setLanguage(LANGUAGE_OF_ETS);
        return new JavaScriptParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }
}
