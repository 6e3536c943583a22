/*
 * Makes method definitions stub-backed elements that are indexed by name under the
 * method-definition key. Indexing runs shouldCreateStub, createStub, serialize and indexStub in
 * turn, while loading from stored data runs deserialize and then createPsi. The name is the only
 * state carried between the two paths.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptMethodDefinitionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptMethodDefinitionElementType extends JavaScriptStubElementType<JavaScriptMethodDefinitionStub, JavaScriptMethodDefinition> {

    public JavaScriptMethodDefinitionElementType(String debugName) { super(debugName); }

    public static JavaScriptMethodDefinitionElementType create(String debugName) {
        return new JavaScriptMethodDefinitionElementType(debugName);
    }

    @Override
    public JavaScriptMethodDefinition createPsi(@NotNull JavaScriptMethodDefinitionStub stub) {
        return new JavaScriptMethodDefinitionImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptMethodDefinitionStub createStub(@NotNull JavaScriptMethodDefinition psi, StubElement parentStub) {
        return new JavaScriptMethodDefinitionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Only nodes accepted by JavaScriptPsiUtil.checkGetNameNonNull for this type reach
        // createStub, which reads the name directly from the PSI.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptMethodDefinition.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Unlike the sibling types, this id is lowercase after the prefix; it is compared as an
        // exact string, so even its case cannot change without breaking stored stubs.
        return "hw.ace.javascript.stub.methoddefinition";
    }

    @Override
    public void serialize(@NotNull JavaScriptMethodDefinitionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String nameElement = stub.getName();
        if (nameElement != null) {
            // Writes the name once; deserialize expects exactly one UTF string in this position.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptMethodDefinitionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptMethodDefinitionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptMethodDefinitionStub stub, @NotNull IndexSink sink) {
        // Registers the name so method definitions can be looked up by name through the
        // METHOD_DEFINITION index.
        sink.occurrence(JavaScriptStubIndexKeys.METHOD_DEFINITION, stub.getName());
    }
}
