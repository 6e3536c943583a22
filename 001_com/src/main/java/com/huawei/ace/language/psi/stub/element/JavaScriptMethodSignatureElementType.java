/*
 * Stores method signatures in the IntelliJ stub tree by name and files each name in the
 * method-signature index, so signatures can be found across files without parsing them. The stub
 * carries one string: createStub takes it from the PSI, and serialize and deserialize move it
 * through stored data. createPsi then builds a stub-backed element from the rebuilt stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.impl.JavaScriptMethodSignatureImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptMethodSignatureStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptMethodSignatureStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptMethodSignatureElementType extends JavaScriptStubElementType<JavaScriptMethodSignatureStub, JavaScriptMethodSignature> {

    public JavaScriptMethodSignatureElementType(String debugName) {
        super(debugName);
    }

    /**
     * Static factory returning a new instance; the debug name goes straight to the base element
     * type.
     */
    public static JavaScriptMethodSignatureElementType create(String debugName) {
        return new JavaScriptMethodSignatureElementType(debugName);
    }

    @Override
    public JavaScriptMethodSignature createPsi(@NotNull JavaScriptMethodSignatureStub stub) {
        return new JavaScriptMethodSignatureImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptMethodSignatureStub createStub(@NotNull JavaScriptMethodSignature psi, StubElement parentStub) {
        return new JavaScriptMethodSignatureStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Eligibility is checked by JavaScriptPsiUtil.checkGetNameNonNull with the signature
        // interface, the same helper the other named element types here use.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptMethodSignature.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // The id ties written stubs to this type; renaming it makes stubs stored under the old id
        // unreadable by this type.
        return "hw.ace.javascript.stub.MethodSignature";
    }

    @Override
    public void serialize(@NotNull JavaScriptMethodSignatureStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String nameElement = stub.getName();
        if (nameElement != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptMethodSignatureStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptMethodSignatureStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptMethodSignatureStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.METHOD_SIGNATURE, stub.getName());
    }
}
