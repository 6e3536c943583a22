/*
 * Function X declarations are turned into stubs for IntelliJ's stub index here: the code decides
 * which nodes get a stub, builds the stub from PSI, writes it to stub storage, reads it back and
 * indexes it by name. The platform asks shouldCreateStub before calling createStub. serialize and
 * deserialize must agree on the stored layout, which is the name as one UTF string. createPsi
 * rebuilds a PSI element on top of a stored stub, and indexStub files each name under the
 * FUNCTION_X_DECLARATION key so lookups by name can find it.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionXDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * function declaration stub element type
 *
 */
public class JavaScriptFunctionXDeclarationElementType extends JavaScriptStubElementType<JavaScriptFunctionXDeclarationStub, JavaScriptFunctionXDeclaration> {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptFunctionXDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * Creates an instance
     *
     * @param debugName debugName
     * @return JavaScriptFunctionXDeclarationElementType
     */
    public static JavaScriptFunctionXDeclarationElementType create(String debugName) {
        // Static factory that only calls the public constructor, giving callers a single-argument
        // way to obtain a new element type.
        return new JavaScriptFunctionXDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptFunctionXDeclaration createPsi(@NotNull JavaScriptFunctionXDeclarationStub stub) {
        // Wraps the stub in a PSI element bound to this element type, so the element can be
        // offered from stored stub data.
        return new JavaScriptFunctionXDeclarationImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptFunctionXDeclarationStub createStub(@NotNull JavaScriptFunctionXDeclaration psi, StubElement parentStub) {
        // The name is the only value the stub carries, and it is what serialize writes and
        // indexStub records.
        return new JavaScriptFunctionXDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // A stub is built only when JavaScriptPsiUtil.checkGetNameNonNull accepts the node for
        // this PSI class, which keeps unaccepted declarations out of the stub tree and the index.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptFunctionXDeclaration.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stored stubs are tied to their element type through this id, so it must stay distinct
        // from other element types' ids and stable across runs.
        return "hw.ace.javascript.stub.functionxdeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // The name goes out as one UTF string, the exact form that deserialize reads back with
            // readUTF.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptFunctionXDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads one UTF string, in the order serialize wrote it, and rebuilds the stub under the
        // given parent stub.
        return new JavaScriptFunctionXDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull IndexSink sink) {
        // Records the name as a key of the FUNCTION_X_DECLARATION index, so a search of that index
        // by name returns this stub.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_X_DECLARATION, stub.getName());
    }
}
