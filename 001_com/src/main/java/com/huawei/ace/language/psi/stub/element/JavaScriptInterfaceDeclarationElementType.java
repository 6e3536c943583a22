/*
 * Connects interface declarations to the IntelliJ stub framework so their names can be stored and
 * found without reparsing the file. While indexing, shouldCreateStub filters nodes, createStub
 * copies the PSI name into a stub, serialize writes it and indexStub files it under the
 * interface-declaration key. On load, deserialize rebuilds the stub and createPsi wraps it in a
 * stub-backed element.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptInterfaceDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptInterfaceDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptInterfaceDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptInterfaceDeclarationElementType extends JavaScriptStubElementType<JavaScriptInterfaceDeclarationStub, JavaScriptInterfaceDeclaration> {
    public JavaScriptInterfaceDeclarationElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptInterfaceDeclarationElementType create(String debugName) {
        return new JavaScriptInterfaceDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptInterfaceDeclaration createPsi(@NotNull JavaScriptInterfaceDeclarationStub stub) {
        return new JavaScriptInterfaceDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptInterfaceDeclarationStub createStub(@NotNull JavaScriptInterfaceDeclaration psi, StubElement parentStub) {
        return new JavaScriptInterfaceDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Delegates the choice to JavaScriptPsiUtil.checkGetNameNonNull for the interface type; a
        // node it rejects gets no stub, so it is never serialized or indexed.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptInterfaceDeclaration.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifies this element type in stored stub data, so it must stay unique and unchanged
        // or stubs written earlier cannot be matched back to it.
        return "hw.ace.javascript.stub.InterfaceDeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptInterfaceDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String nameElement = stub.getName();
        if (nameElement != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptInterfaceDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads back the single UTF string that serialize writes; reads must mirror writes in the
        // same order.
        return new JavaScriptInterfaceDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptInterfaceDeclarationStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.INTERFACE_DECLARATION, stub.getName());
    }
}
