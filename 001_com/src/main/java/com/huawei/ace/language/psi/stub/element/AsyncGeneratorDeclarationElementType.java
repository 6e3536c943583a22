/*
 * Maps async generator declarations between PSI elements, serialized stubs and the stub index,
 * with the declaration's name as the only data a stub carries. createStub copies the name out of
 * the PSI element, and serialize writes it as a UTF string for deserialize to read back. createPsi
 * wraps a stub in a stub-backed PSI element, and indexStub registers the name under the
 * async-generator-declaration key. Which AST nodes get stubs at all is decided by
 * shouldCreateStub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.AsyncGeneratorDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * ECMA normative  AsyncGeneratorDeclaration
 */
public class AsyncGeneratorDeclarationElementType extends JavaScriptStubElementType<AsyncGeneratorDeclarationStub, JavaScriptAsyncGeneratorDeclaration> {

    public AsyncGeneratorDeclarationElementType(final String debugName) {
        super(debugName);
    }

    public static AsyncGeneratorDeclarationElementType create(final String debugName) {
        return new AsyncGeneratorDeclarationElementType(debugName);
    }

    /**
     * Creates the stub-backed PSI element, passing this element type along with the stub it wraps.
     */
    @Override
    public JavaScriptAsyncGeneratorDeclaration createPsi(@NotNull final AsyncGeneratorDeclarationStub stub) {
        return new JavaScriptAsyncGeneratorDeclarationImpl(stub, this);
    }

    /**
     * The new stub keeps psi.getName() and nothing more, under the given parent stub.
     */
    @NotNull
    @Override
    public AsyncGeneratorDeclarationStub createStub(@NotNull final JavaScriptAsyncGeneratorDeclaration psi, final StubElement parentStub) {
        return new AsyncGeneratorDeclarationStubImpl(parentStub, psi.getName());
    }

    /**
     * Only nodes that JavaScriptPsiUtil.checkGetNameNonNull accepts for this PSI class get a stub;
     * the others stay out of the stub tree and out of the index.
     */
    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptAsyncGeneratorDeclaration.class);
    }

    /**
     * The external ID ties stored stubs back to this type, so it must be unique among stub element
     * types and kept unchanged for stored stubs to stay readable.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.asyncgeneratordeclaration";
    }

    /**
     * Emits the name as one UTF string; when the name is null the stream gets nothing.
     */
    @Override
    public void serialize(@NotNull final AsyncGeneratorDeclarationStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Reads back one UTF string, the field serialize writes, so the layouts of the two methods
     * must stay in step.
     */
    @NotNull
    @Override
    public AsyncGeneratorDeclarationStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new AsyncGeneratorDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * Puts the stub's name into the index under ASYNC_GENERATOR_DECLARATION, one occurrence per
     * stub, so name lookups under that key find it.
     */
    @Override
    public void indexStub(@NotNull final AsyncGeneratorDeclarationStub stub, @NotNull final IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION, stub.getName());
    }
}
