/*
 * Links enum declarations to the stub index so their names can be found without parsing file text.
 * For an accepted node, createStub copies the name into a stub, and serialize and deserialize
 * carry it. indexStub files it under ENUM_DECLARATION, and createPsi rebuilds an element from the
 * stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptEnumDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptEnumDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptEnumDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Enum declaration element type
 */
public class JavaScriptEnumDeclarationElementType extends
        JavaScriptStubElementType<JavaScriptEnumDeclarationStub, JavaScriptEnumDeclaration> {
    /**
     * Constructor
     *
     * @param debugName name string
     */
    public JavaScriptEnumDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * Create type instance.
     *
     * @param debugName debug name
     * @return type instance
     */
    public static JavaScriptEnumDeclarationElementType create(String debugName) {
        return new JavaScriptEnumDeclarationElementType(debugName);
    }

    /**
     * Builds the element over its stub rather than an AST node, so it can be read from stored
     * index data.
     */
    @Override
    public JavaScriptEnumDeclaration createPsi(@NotNull JavaScriptEnumDeclarationStub stub) {
        return new JavaScriptEnumDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptEnumDeclarationStub createStub(
            @NotNull JavaScriptEnumDeclaration psi, StubElement parentStub) {
        return new JavaScriptEnumDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Whether a node gets a stub is left to JavaScriptPsiUtil.checkGetNameNonNull with the
        // JavaScriptEnumDeclaration class; rejected nodes get no stub and no index entry.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptEnumDeclaration.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // The platform matches stored stubs to this type by this string, so it must stay stable
        // and differ from every other stub type's id.
        return "hw.ace.javascript.stub.EnumDeclaration";
    }

    @Override
    public void serialize(
            @NotNull JavaScriptEnumDeclarationStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        // The name is the single field written, and deserialize reads exactly one UTF string, so
        // any field added later must be written and read in the same order.
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptEnumDeclarationStub deserialize(
            @NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptEnumDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptEnumDeclarationStub stub, @NotNull IndexSink sink) {
        // Each stub adds its name as a key in the ENUM_DECLARATION index; for enum Color the key
        // is "Color", and lookups by that name return this declaration.
        sink.occurrence(JavaScriptStubIndexKeys.ENUM_DECLARATION, stub.getName());
    }
}
