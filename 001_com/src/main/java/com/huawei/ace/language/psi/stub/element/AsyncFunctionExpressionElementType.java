/*
 * Handles the stub side of async function expressions, keeping only the expression's name.
 * createStub takes the name from the PSI element, and serialize writes it as one UTF string that
 * deserialize reads back into a new stub. createPsi turns that stub into a stub-backed PSI
 * element, and indexStub records the name under the async-function-expression index key. Stubs are
 * built only for nodes that shouldCreateStub accepts.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.AsyncFunctionExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * AsyncFunctionExpression
 */
public class AsyncFunctionExpressionElementType extends JavaScriptStubElementType<AsyncFunctionExpressionStub, JavaScriptAsyncFunctionExpression> {

    public AsyncFunctionExpressionElementType(final String debugName) {
        super(debugName);
    }

    public static AsyncFunctionExpressionElementType create(final String debugName) {
        return new AsyncFunctionExpressionElementType(debugName);
    }

    /**
     * The returned element is backed by the stub and is given this element type together with it.
     */
    @Override
    public JavaScriptAsyncFunctionExpression createPsi(@NotNull final AsyncFunctionExpressionStub stub) {
        return new JavaScriptAsyncFunctionExpressionImpl(stub, this);
    }

    /**
     * Only the name is captured, so the stub can answer nothing about the expression beyond
     * psi.getName().
     */
    @NotNull
    @Override
    public AsyncFunctionExpressionStub createStub(@NotNull final JavaScriptAsyncFunctionExpression psi, final StubElement parentStub) {
        return new AsyncFunctionExpressionStubImpl(parentStub, psi.getName());
    }

    /**
     * Gated by JavaScriptPsiUtil.checkGetNameNonNull for this PSI class; a node that fails the
     * check gets no stub and is therefore never indexed.
     */
    @Override
    public boolean shouldCreateStub(final ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptAsyncFunctionExpression.class);
    }

    /**
     * This ID links stored stubs to this type, so it has to differ from every other stub element
     * type's ID and must not change while stored stubs are still to be read.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.asyncfunctionexpression";
    }

    /**
     * A null name produces no output at all; any other name is written as one UTF string.
     */
    @Override
    public void serialize(@NotNull final AsyncFunctionExpressionStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Always reads one UTF string, matching the single field serialize writes, so the two methods
     * must change together.
     */
    @NotNull
    @Override
    public AsyncFunctionExpressionStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new AsyncFunctionExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * One occurrence per stub, keyed by ASYNC_FUNCTION_EXPRESSION and the stub's name.
     */
    @Override
    public void indexStub(@NotNull final AsyncFunctionExpressionStub stub, @NotNull final IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION, stub.getName());
    }
}
