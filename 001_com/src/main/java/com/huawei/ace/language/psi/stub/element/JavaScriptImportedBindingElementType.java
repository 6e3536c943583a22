/*
 * Imported bindings are stubbed and indexed by name here. shouldCreateStub accepts only nodes
 * whose PSI is a JavaScriptImportedBinding with a non-null name. createStub then copies that name
 * into the stub. serialize writes the name as one UTF string and deserialize reads it back, so
 * both must keep the same layout. indexStub files the name under IMPORTED_BINDING, and createPsi
 * rebuilds a PSI element from a stored stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.impl.JavaScriptImportedBindingImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptImportedBindingStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptImportedBindingStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * imported binding stub element type
 *
 */
public class JavaScriptImportedBindingElementType extends JavaScriptStubElementType<JavaScriptImportedBindingStub, JavaScriptImportedBinding> {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptImportedBindingElementType(String debugName) {
        super(debugName);
    }

    /**
     * Creates an instance
     *
     * @param debugName debugName
     * @return JavaScriptImportedBindingElementType
     */
    public static JavaScriptImportedBindingElementType create(String debugName) {
        // Static factory that returns a new element type built with the given debug name.
        return new JavaScriptImportedBindingElementType(debugName);
    }

    @Override
    public JavaScriptImportedBindingImpl createPsi(@NotNull JavaScriptImportedBindingStub stub) {
        // Declared to return the implementation class rather than the interface; it builds a PSI
        // element backed by the stub and this element type.
        return new JavaScriptImportedBindingImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptImportedBindingStub createStub(@NotNull JavaScriptImportedBinding psi, StubElement parentStub) {
        // The binding's name is the only data the stub keeps.
        return new JavaScriptImportedBindingStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Calls getPsi on the node without a null check, so the node passed in must not be null. A
        // node whose PSI is some other type falls through to false.
        if (node.getPsi() instanceof JavaScriptImportedBinding) {
            return ((JavaScriptImportedBinding) node.getPsi()).getName() != null;
        } else {
            return false;
        }
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Ties stored stubs to this element type; it must stay unique among element types and
        // unchanged between runs.
        return "hw.ace.javascript.stub.importedbinding";
    }

    @Override
    public void serialize(@NotNull JavaScriptImportedBindingStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // Emits the name as one UTF string, the same single value deserialize expects.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptImportedBindingStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads back the one UTF string that serialize wrote and creates the stub under its
        // parent.
        return new JavaScriptImportedBindingStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptImportedBindingStub stub, @NotNull IndexSink sink) {
        // Makes the binding findable by name through the IMPORTED_BINDING index key.
        sink.occurrence(JavaScriptStubIndexKeys.IMPORTED_BINDING, stub.getName());
    }
}
