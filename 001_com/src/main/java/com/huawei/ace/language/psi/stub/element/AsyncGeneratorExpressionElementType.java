/*
 * Serves as the stub element type for async generator expressions, with the expression's name as
 * the whole stub payload. createStub reads the name from the PSI element, and serialize and
 * deserialize move it through the stub stream as one UTF string. createPsi turns a stub back into
 * a PSI element backed by it, and indexStub lists the name under the async-generator-expression
 * key. shouldCreateStub chooses which AST nodes take part.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.AsyncGeneratorExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * AsyncGeneratorExpression
 *
 */
public class AsyncGeneratorExpressionElementType extends JavaScriptStubElementType<AsyncGeneratorExpressionStub, JavaScriptAsyncGeneratorExpression> {


    public AsyncGeneratorExpressionElementType(final String debugName) {
        super(debugName);
    }

    public static AsyncGeneratorExpressionElementType create(final String debugName) {
        return new AsyncGeneratorExpressionElementType(debugName);
    }

    /**
     * Returns a PSI element backed by the stub instead of a parsed node, built with this element
     * type.
     */
    @Override
    public JavaScriptAsyncGeneratorExpression createPsi(@NotNull final AsyncGeneratorExpressionStub stub) {
        return new JavaScriptAsyncGeneratorExpressionImpl(stub, this);
    }

    /**
     * Stores only psi.getName() in the stub, so any other detail of the expression must be read
     * from the AST.
     */
    @NotNull
    @Override
    public AsyncGeneratorExpressionStub createStub(@NotNull final JavaScriptAsyncGeneratorExpression psi, final StubElement parentStub) {
        return new AsyncGeneratorExpressionStubImpl(parentStub, psi.getName());
    }

    /**
     * Stubs are built only where JavaScriptPsiUtil.checkGetNameNonNull accepts the node for this
     * PSI class; a node it turns down is never indexed.
     */
    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptAsyncGeneratorExpression.class);
    }

    /**
     * Stored stubs are matched to this type through this ID, so it must not clash with other stub
     * element types' IDs and must stay fixed while those stubs exist.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.asyncgeneratorexpression";
    }

    /**
     * Writes one UTF string holding the name, or nothing when the name is null.
     */
    @Override
    public void serialize(@NotNull final AsyncGeneratorExpressionStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Reads a single UTF string, the one field serialize writes; the read and write sequences must
     * match.
     */
    @NotNull
    @Override
    public AsyncGeneratorExpressionStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new AsyncGeneratorExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * Records the stub's name under ASYNC_GENERATOR_EXPRESSION, one occurrence for each stub.
     */
    @Override
    public void indexStub(@NotNull final AsyncGeneratorExpressionStub stub, @NotNull final IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION, stub.getName());
    }
}
