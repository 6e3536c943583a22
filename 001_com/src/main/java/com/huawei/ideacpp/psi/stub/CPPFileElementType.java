package com.huawei.ideacpp.psi.stub;

import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * File element type of a C, C++ or CCE file, whose stubs the file stub builder makes.
 */
public class CPPFileElementType extends IStubFileElementType<CPPFileStub> {
    private static final int STUB_VERSION = 1;

    public CPPFileElementType(Language language) {
        super("FILE_" + language.getID(), language);
    }

    @Override
    public StubBuilder getBuilder() {
        return new CPPFileStubBuilder();
    }

    @Override
    public int getStubVersion() {
        return STUB_VERSION;
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.file." + getLanguage().getID();
    }
}
