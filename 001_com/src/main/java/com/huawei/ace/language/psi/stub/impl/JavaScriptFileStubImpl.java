/*
 * File-level stub that remembers the language name a file was stubbed under; getLanguage returns
 * that name and getType maps it to the matching parser definition's FILE element type.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.JavaScriptParserDefinition;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptParserDefinition;
import com.huawei.ace.language.psi.lang.TypeScriptParserDefinition;
import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFileStubImpl extends PsiFileStubImpl<JavaScriptFile> implements JavaScriptFileStub {
    private static final long serialVersionUID = -6937072229130907171L;
    /**
     * Serves as the key in getType's switch; it is stored as given and never changed.
     */
    private final String languageName;

    public JavaScriptFileStubImpl(JavaScriptFile javaScriptFile, String languageName) {
        super(javaScriptFile);
        this.languageName = languageName;
    }

    @Override
    public String getLanguage() {
        return this.languageName;
    }

    @NotNull
    @Override
    public IStubFileElementType getType() {
        // A switch on a String throws NullPointerException when languageName is null, so the
        // constructor needs a non-null name; matching is exact and case-sensitive.
        switch (this.languageName) {
            case "TypeScript":
                return TypeScriptParserDefinition.FILE;
            case "ExtendTypeScript":
                return ExtendTypeScriptParserDefinition.FILE;
            // Every other name falls here, e.g. "JavaScript" or lowercase "typescript", and both
            // give JavaScriptParserDefinition.FILE.
            default:
                return JavaScriptParserDefinition.FILE;
        }
    }
}
