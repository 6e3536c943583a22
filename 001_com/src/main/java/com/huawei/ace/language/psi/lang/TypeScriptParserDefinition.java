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
 * Parser definition for typescript language
 *
 */
public class TypeScriptParserDefinition extends JsParserDefinition {

    /**
     * A lang factory, which is responsible for redefinition of
     * {@link com.intellij.psi.tree.IFileElementType} in order to make Stubs work
     */
    public static final IStubFileElementType<JavaScriptFileStub> FILE = new JavaScriptFileElementType(TypeScriptLanguage.INSTANCE);

    private static final String LANGUAGE_OF_TS = "TypeScript";

    /**
     * Creates a lexer for the specified language.
     *
     * @param project the project in which the lexer is used.
     * @return the lexer instance.
     */
    @Override
    @NotNull
    public Lexer createLexer(Project project) {
        // Marks TypeScript as the current language before the JavaScript lexer adapter is built,
        // so the shared lexer runs in TypeScript mode; keep this call ahead of the constructor.
        CurrentLanguage.setLanguage(LANGUAGE_OF_TS);
        return new JavaScriptLexerAdapter();
    }

    /**
     * Returns the parser facade for the specified project.
     *
     * @param project the project in which the parser is used.
     * @return the parser instance.
     */
    @Override
    @NotNull
    public PsiParser createParser(Project project) {
        // Sets the same language marker before the parser is built, so parsing matches the
        // TypeScript lexing mode.
        CurrentLanguage.setLanguage(LANGUAGE_OF_TS);
        return new JavaScriptParser();
    }

    @NotNull
    public IFileElementType getFileNodeType() {
        // Returns the stub-aware file type tied to TypeScriptLanguage, so TypeScript files get
        // their own stub index.
        return FILE;
    }

}
