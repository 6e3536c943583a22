/*
 * Lets key elements take part in the IntelliJ stub index, keeping only each key's name. createStub
 * and serialize carry the name from the PSI into stored data, and indexStub registers it under the
 * KEY index. On load, deserialize and createPsi turn stored data back into a stub-backed key
 * element without reparsing.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.impl.JavaScriptKeyImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptKeyStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptKeyStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptKeyElementType extends JavaScriptStubElementType<JavaScriptKeyStub, JavaScriptKey> {
    public JavaScriptKeyElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptKeyElementType create(String debugName) {
        return new JavaScriptKeyElementType(debugName);
    }

    @Override
    public JavaScriptKey createPsi(@NotNull JavaScriptKeyStub stub) {
        return new JavaScriptKeyImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptKeyStub createStub(@NotNull JavaScriptKey psi, StubElement parentStub) {
        // The stub holds nothing but the name, so that is all that can be serialized or indexed
        // for a key.
        return new JavaScriptKeyStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptKey.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Must differ from the other element types' ids, such as the interface-declaration one,
        // because stored stubs are matched to their type by this string.
        return "hw.ace.javascript.stub.Key";
    }

    @Override
    public void serialize(@NotNull JavaScriptKeyStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String nameElement = stub.getName();
        if (nameElement != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptKeyStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptKeyStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptKeyStub stub, @NotNull IndexSink sink) {
        // Each key becomes findable by its name through the KEY index; two keys with the same name
        // both appear under that one index entry.
        sink.occurrence(JavaScriptStubIndexKeys.KEY, stub.getName());
    }
}
