/*
 * Element type for a JavaScript component statement that is stored as a stub holding only its
 * name. shouldCreateStub asks JavaScriptPsiUtil.checkGetNameNonNull whether the node gets a stub
 * at all, and createStub builds JavaScriptComponentStatementStubImpl from the PSI name. serialize
 * writes the name as UTF when it is non-null, and deserialize reads one UTF string back. createPsi
 * makes JavaScriptComponentStatementImpl over a loaded stub, and indexStub puts the name in the
 * COMPONENT_STATEMENT index.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptComponentStatementStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptComponentStatementStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Js component statement.
 */
public class JavaScriptComponentElementType extends JavaScriptStubElementType<JavaScriptComponentStatementStub, JavaScriptComponentStatement> {
    /**
     * Unlike the sibling types, the debug name is also marked NotNull here.
     */
    public JavaScriptComponentElementType(@NonNls @NotNull String debugName) {
        super(debugName);
    }

    public static JavaScriptComponentElementType create(@NonNls String debugName) {
        return new JavaScriptComponentElementType(debugName);
    }

    @Override
    public JavaScriptComponentStatement createPsi(@NotNull JavaScriptComponentStatementStub stub) {
        return new JavaScriptComponentStatementImpl(stub, this);
    }

    @Override
    public @NotNull JavaScriptComponentStatementStub createStub(@NotNull JavaScriptComponentStatement psi, StubElement parentStub) {
        // The name is taken from the PSI at build time; a later rename produces a new stub when
        // the file is reindexed.
        return new JavaScriptComponentStatementStubImpl(parentStub, psi.getName());
    }

    @Override
    public @NotNull String getExternalId() {
        // Unique id by which stored stubs are mapped back to this type, so it must not be shared
        // with another stub element type.
        return "hw.ace.javascript.stub.ComponentStatement";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptComponentStatement.class);
    }

    @Override
    public void serialize(@NotNull JavaScriptComponentStatementStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // Only the name goes into the stream, as a single UTF string.
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    public @NotNull JavaScriptComponentStatementStub deserialize(@NotNull StubInputStream dataStream,
                                                                 StubElement parentStub) throws IOException {
        // Reads back the one UTF string written by serialize, and the parent is supplied by the
        // caller.
        return new JavaScriptComponentStatementStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptComponentStatementStub stub, @NotNull IndexSink sink) {
        // Adds the stub's name as a key of COMPONENT_STATEMENT, so a search for a component by
        // name returns this statement.
        sink.occurrence(JavaScriptStubIndexKeys.COMPONENT_STATEMENT, stub.getName());
    }
}
