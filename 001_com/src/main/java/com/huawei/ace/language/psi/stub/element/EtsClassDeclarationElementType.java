/*
 * Makes ETS class declarations part of the stub tree and the stub index, with the class name as
 * the only stub data. createStub reads the name from the PSI element, and serialize writes it as
 * one UTF string that deserialize reads back. createPsi builds a stub-backed PSI element, and
 * indexStub files the name under the ETS class declaration key so lookups by class name need no
 * parsing. shouldCreateStub picks the AST nodes that take part.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptEtsClassDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.EtsClassDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.EtsClassDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for ETS class declarations
 */
public class EtsClassDeclarationElementType extends JavaScriptStubElementType<EtsClassDeclarationStub, JavaScriptEtsClassDeclaration> {
    public EtsClassDeclarationElementType(@NotNull String debugName) {
        super(debugName);
    }

    public static EtsClassDeclarationElementType create(String debugName) {
        return new EtsClassDeclarationElementType(debugName);
    }

    /**
     * Wraps the stub in a PSI element that is given this element type together with the stub.
     */
    @Override
    public JavaScriptEtsClassDeclaration createPsi(@NotNull EtsClassDeclarationStub stub) {
        return new JavaScriptEtsClassDeclarationImpl(stub, this);
    }

    /**
     * The stub records psi.getName() only, under the given parent stub.
     */
    @Override
    @NotNull
    public EtsClassDeclarationStub createStub(@NotNull JavaScriptEtsClassDeclaration psi, StubElement parentStub) {
        return new EtsClassDeclarationStubImpl(parentStub, psi.getName());
    }

    /**
     * This ID tells stored stub data which element type to use, so it must be unique among stub
     * element types and kept stable for stored stubs to be read back.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.etsClassDeclaration";
    }

    /**
     * Delegates to JavaScriptPsiUtil.checkGetNameNonNull for this PSI class; a node it rejects
     * gets no stub and no index entry.
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptEtsClassDeclaration.class);
    }

    /**
     * Nothing is written for a null name; otherwise the name goes out as one UTF string.
     */
    @Override
    public void serialize(@NotNull final EtsClassDeclarationStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Reads exactly one UTF string, so this method and serialize must agree on the stream layout.
     */
    @Override
    @NotNull
    public EtsClassDeclarationStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new EtsClassDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * Indexes the class name under ETS_CLASS_DECLARATION, one occurrence per stub.
     */
    @Override
    public void indexStub(@NotNull final EtsClassDeclarationStub stub, @NotNull final IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ETS_CLASS_DECLARATION, stub.getName());
    }
}
