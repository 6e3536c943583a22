/*
 * Element type that stores a JavaScript class constructor declaration as a stub and indexes it by
 * name. Stubbing is gated by JavaScriptPsiUtil.checkGetNameNonNull, and createStub takes the name
 * from the PSI. serialize writes that name as one UTF string when it is non-null, deserialize
 * reads one UTF string into a fresh stub, and createPsi wraps the stub in
 * JavaScriptConstructorDeclarationImpl. indexStub records the name under CONSTRUCTOR_DECLARATION,
 * so constructors are looked up apart from classes and class expressions.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptConstructorDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptConstructorDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptConstructorDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Js class constructor method declaration statement.
 */
public class JavaScriptConstructorDeclarationElementType extends JavaScriptStubElementType<JavaScriptConstructorDeclarationStub, JavaScriptConstructorDeclaration> {
    public JavaScriptConstructorDeclarationElementType(@NonNls String debugName) { super(debugName); }
    public static JavaScriptConstructorDeclarationElementType create(@NonNls String debugName) {
        return new JavaScriptConstructorDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptConstructorDeclaration createPsi(@NotNull JavaScriptConstructorDeclarationStub stub) {
        return new JavaScriptConstructorDeclarationImpl(stub, this);
    }

    @Override
    public @NotNull JavaScriptConstructorDeclarationStub createStub(@NotNull JavaScriptConstructorDeclaration psi, StubElement parentStub) {
        // Builds the stub under parentStub with the PSI name as its only data.
        return new JavaScriptConstructorDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Stubs are made only for nodes this check accepts; nodes it rejects get no stub and so no
        // index entry.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptConstructorDeclaration.class);
    }

    @Override
    public @NotNull String getExternalId() {
        // Id for this type in stored stubs; it must remain unique among stub element types and
        // stable between runs.
        return "hw.ace.javascript.stub.constructordeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptConstructorDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // One UTF string is written for the name when it is non-null, and nothing else is
            // stored.
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    public @NotNull JavaScriptConstructorDeclarationStub deserialize(@NotNull StubInputStream dataStream,
                                                                     StubElement parentStub) throws IOException {
        // Reads one UTF string as the name, the counterpart of the single write in serialize.
        return new JavaScriptConstructorDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptConstructorDeclarationStub stub, @NotNull IndexSink sink) {
        // Keys the entry by the constructor's name in CONSTRUCTOR_DECLARATION, the index this
        // type's lookups use.
        sink.occurrence(JavaScriptStubIndexKeys.CONSTRUCTOR_DECLARATION, stub.getName());
    }
}
