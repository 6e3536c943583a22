/*
 * Index signatures get the stub handling here: choosing nodes, building a stub from PSI, storing
 * it and indexing it by name. shouldCreateStub defers to JavaScriptPsiUtil.checkGetNameNonNull
 * before createStub captures the name. serialize and deserialize store that name as one UTF string
 * and must match each other. indexStub files the name under INDEX_SIGNATURE, and createPsi
 * recreates the PSI element from a stored stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.impl.JavaScriptIndexSignatureImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptIndexSignatureStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptIndexSignatureStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * index signature stub element type
 *
 */
public class JavaScriptIndexSignatureElementType extends JavaScriptStubElementType<JavaScriptIndexSignatureStub, JavaScriptIndexSignature> {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptIndexSignatureElementType(String debugName) {
        super(debugName);
    }

    /**
     * Creates an instance
     *
     * @param debugName debugName
     * @return JavaScriptIndexSignatureElementType
     */
    public static JavaScriptIndexSignatureElementType create(String debugName) {
        // Factory that only wraps the constructor call.
        return new JavaScriptIndexSignatureElementType(debugName);
    }

    @Override
    public JavaScriptIndexSignature createPsi(@NotNull JavaScriptIndexSignatureStub stub) {
        // Returns a PSI element backed by the stub instead of a parsed tree, bound to this element
        // type.
        return new JavaScriptIndexSignatureImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptIndexSignatureStub createStub(@NotNull JavaScriptIndexSignature psi, StubElement parentStub) {
        // Only the name is carried from PSI into the stub, and that name is what gets stored and
        // indexed.
        return new JavaScriptIndexSignatureStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Nodes are stubbed only when JavaScriptPsiUtil.checkGetNameNonNull accepts them for this
        // PSI class.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptIndexSignature.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Unlike the other ids in this package, this one is mixed case. It is compared exactly, so
        // any edit changes which stored stubs map to this type.
        return "hw.ace.javascript.stub.IndexSignature";
    }

    @Override
    public void serialize(@NotNull JavaScriptIndexSignatureStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // Writes the name as a single UTF string, the layout deserialize relies on.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptIndexSignatureStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads the one UTF string written by serialize and rebuilds the stub under the parent.
        return new JavaScriptIndexSignatureStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptIndexSignatureStub stub, @NotNull IndexSink sink) {
        // Registers the name under the INDEX_SIGNATURE key, so index lookups by that name return
        // this stub.
        sink.occurrence(JavaScriptStubIndexKeys.INDEX_SIGNATURE, stub.getName());
    }
}
