/*
 * Connects async function declarations with the PSI tree, the stored stub tree and the stub index.
 * createStub keeps only the declaration's name, and serialize and deserialize carry that one name
 * through the stub stream. createPsi rebuilds a stub-backed PSI element from the stub, and
 * indexStub files the name under the async-function-declaration key. shouldCreateStub decides for
 * each AST node whether any of this happens.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.AsyncFunctionDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * ECMA normative  AsyncFunctionDeclaration
 */
public class AsyncFunctionDeclarationElementType extends JavaScriptStubElementType<AsyncFunctionDeclarationStub, JavaScriptAsyncFunctionDeclaration> {

    public AsyncFunctionDeclarationElementType(final String debugName) {
        super(debugName);
    }

    public static AsyncFunctionDeclarationElementType create(final String debugName) {
        return new AsyncFunctionDeclarationElementType(debugName);
    }

    /**
     * Builds the PSI element from the stub rather than from an AST node, and hands it this element
     * type along with the stub.
     */
    @Override
    public JavaScriptAsyncFunctionDeclaration createPsi(@NotNull final AsyncFunctionDeclarationStub stub) {
        return new JavaScriptAsyncFunctionDeclarationImpl(stub, this);
    }

    /**
     * The stub holds nothing but psi.getName(), so everything else about the declaration must come
     * from the AST.
     */
    @NotNull
    @Override
    public AsyncFunctionDeclarationStub createStub(@NotNull final JavaScriptAsyncFunctionDeclaration psi, final StubElement parentStub) {
        return new AsyncFunctionDeclarationStubImpl(parentStub, psi.getName());
    }

    /**
     * A node gets a stub only when JavaScriptPsiUtil.checkGetNameNonNull accepts it for this PSI
     * class; a node it rejects gets no stub and no index entry.
     */
    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptAsyncFunctionDeclaration.class);
    }

    /**
     * Stored stub data is tied to its element type by this ID, so it must be unique among stub
     * element types and stay the same for stored stubs to be read back.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.asyncfunctiondeclaration";
    }

    /**
     * Writes the name as a single UTF string, and writes nothing when the name is null.
     */
    @Override
    public void serialize(@NotNull final AsyncFunctionDeclarationStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Reads exactly one UTF string, so what is read here must match what serialize writes, field
     * for field and in the same order.
     */
    @NotNull
    @Override
    public AsyncFunctionDeclarationStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new AsyncFunctionDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * Adds one occurrence of the stub's name under ASYNC_FUNCTION_DECLARATION, so a lookup of that
     * name under this key leads back to the stub.
     */
    @Override
    public void indexStub(@NotNull final AsyncFunctionDeclarationStub stub, @NotNull final IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION, stub.getName());
    }
}
