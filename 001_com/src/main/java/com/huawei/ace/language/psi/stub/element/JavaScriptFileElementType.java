/*
 * Acts as the root stub type for JavaScript files: it supplies the builder that turns a file into
 * a stub tree and stores the file stub's language string. The platform compares the stub version
 * to decide whether stubs saved earlier are still usable.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.language.psi.stub.JavaScriptFileStubBuilder;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFileStubImpl;
import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IStubFileElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 创建stub数据类型信息
 *
 */
public class JavaScriptFileElementType extends IStubFileElementType<JavaScriptFileStub> {
    /**
     * Raise this whenever the stored layout of any stub changes, so stubs saved in the old layout
     * are rebuilt instead of misread.
     */
    public static final int STUB_VERSION = 2;

    public JavaScriptFileElementType(Language language) {
        super(language);
    }

    @Override
    public int getStubVersion() {
        return STUB_VERSION;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Appending the language ID gives each language this type is created for a distinct id.
        return "hw.ace.javascript.stub.file." + getLanguage().getID();
    }

    @Override
    public StubBuilder getBuilder() {
        return new JavaScriptFileStubBuilder();
    }

    @Override
    public void serialize(@NotNull JavaScriptFileStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeUTF(stub.getLanguage());
    }

    @Override
    @NotNull
    public JavaScriptFileStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // The file stub is the root of the stub tree, so it is built with a null parent.
        return new JavaScriptFileStubImpl(null, dataStream.readUTF());
    }
}
