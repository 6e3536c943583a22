/*
 * Parser definition for the CCE language. Each time it creates a lexer or a parser it records
 * "CCE" as the current language, then returns the same lexer adapter and PPParser that C and C++
 * use. Its file and partial node types are bound to CCE. CustomParseRules.isLanguage treats CCE as
 * meeting "CPP" checks, so the shared grammar parses CCE with its C++ rules enabled.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.lexer.CPPLexerAdapter;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.huawei.ideacpp.psi.stub.CPPFileElementType;
import com.huawei.ideacpp.psi.stub.CPPFileStub;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

public class CCEParserDefinition extends CishParserDefinition {

    public static final IStubFileElementType<CPPFileStub> FILE = new CPPFileElementType(CCELanguage.INSTANCE);
    public static final CPPPartialElementType PARTIAL = new CPPPartialElementType(CCELanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        CurrentLanguage.setLanguage("CCE");
        return new CPPLexerAdapter();
    }

    @Override
    public PsiParser createParser(Project project) {
        CurrentLanguage.setLanguage("CCE");
        return new PPParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    CPPPartialElementType getPartialNodeType() {
        return PARTIAL;
    }

}
