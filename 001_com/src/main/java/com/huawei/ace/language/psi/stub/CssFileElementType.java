package com.huawei.ace.language.psi.stub;

import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * File node type of CSS files; their stubs (class and id selectors) are built by CssFileStubBuilder.
 */
public class CssFileElementType extends IStubFileElementType<CssFileStub> {
    public CssFileElementType(Language language) {
        super("CSS_FILE", language);
    }

    @Override
    public StubBuilder getBuilder() {
        return new CssFileStubBuilder();
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.css.file";
    }

    @Override
    public int getStubVersion() {
        return 1;
    }
}
