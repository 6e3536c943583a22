/*
 * Defines how async-method PSI elements turn into stubs and back, and how they are indexed. A stub
 * holds only the method's name, which is written as one UTF string when stubs are saved and read
 * back when they are loaded. The reloaded stub is wrapped into a JavaScriptAsyncMethodImpl by
 * createPsi, and each stub's name is reported under the ASYNC_METHOD index key.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptAsyncMethodStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Element type shared by all async-method nodes; the stub type and PSI interface in its type
 * arguments tie createStub and createPsi together.
 */
public class JavaScriptAsyncMethodElementType extends JavaScriptStubElementType<JavaScriptAsyncMethodStub,
    JavaScriptAsyncMethod> {
    public JavaScriptAsyncMethodElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptAsyncMethodElementType create(String debugName) {
        return new JavaScriptAsyncMethodElementType(debugName);
    }

    @Override
    public JavaScriptAsyncMethod createPsi(@NotNull JavaScriptAsyncMethodStub stub) {
        return new JavaScriptAsyncMethodImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptAsyncMethodStub createStub(@NotNull JavaScriptAsyncMethod psi, StubElement parentStub) {
        return new JavaScriptAsyncMethodStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The decision is left to a helper that is given the node and the async-method PSI class.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptAsyncMethod.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Key naming this stub type in saved stub data; keep it stable.
        return "hw.ace.javascript.stub.asyncmethod";
    }

    @Override
    public void serialize(@NotNull JavaScriptAsyncMethodStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptAsyncMethodStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        return new JavaScriptAsyncMethodStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptAsyncMethodStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_METHOD, stub.getName());
    }
}
