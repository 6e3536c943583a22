/*
 * Root stub for a CSS file; it keeps the file's language ID next to the stub tree and reports the
 * CSS file element type as its own.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.CssParserDefinition;
import com.huawei.ace.language.psi.stub.CssFileStub;
import com.huawei.ace.psi.CssFile;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * css file stub impl
 */
public class CssFileStubImpl extends PsiFileStubImpl<CssFile> implements CssFileStub {
    private static final long serialVersionUID = 7150766592840268796L;

    /**
     * Language ID passed in by CssFileStubBuilder and returned unchanged by getLanguage.
     */
    private final String language;

    public CssFileStubImpl(CssFile file, String language) {
        super(file);
        this.language = language;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @NotNull
    @Override
    public IStubFileElementType<?> getType() {
        // Ties this root stub to the CSS file element type defined by the parser definition.
        return CssParserDefinition.CSS_FILE;
    }
}
