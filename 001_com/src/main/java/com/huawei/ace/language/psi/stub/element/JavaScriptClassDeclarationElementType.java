/*
 * Element type that lets a named JavaScript class declaration be kept as a stub and found by name
 * in a stub index. While a tree is built, shouldCreateStub gates stubbing through
 * JavaScriptPsiUtil.checkGetNameNonNull, and createStub copies the PSI name into a new stub.
 * serialize writes that name as a UTF string when it is non-null, and deserialize reads one UTF
 * string back into a stub under the given parent. createPsi wraps a stub in
 * JavaScriptClassDeclarationImpl, and indexStub records the name under CLASS_DECLARATION.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptClassDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Js class declaration statement.
 */
public class JavaScriptClassDeclarationElementType extends JavaScriptStubElementType<JavaScriptClassDeclarationStub, JavaScriptClassDeclaration> {
    public JavaScriptClassDeclarationElementType(@NonNls String debugName) { super(debugName); }
    public static JavaScriptClassDeclarationElementType create(@NonNls String debugName) {
        return new JavaScriptClassDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptClassDeclaration createPsi(@NotNull JavaScriptClassDeclarationStub stub) {
        return new JavaScriptClassDeclarationImpl(stub, this);
    }

    @Override
    public @NotNull JavaScriptClassDeclarationStub createStub(@NotNull JavaScriptClassDeclaration psi, StubElement parentStub) {
        return new JavaScriptClassDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptClassDeclaration.class);
    }

    @Override
    public @NotNull String getExternalId() {
        // Stored stubs are matched to their element type by this id, so it must stay unique among
        // stub types and unchanged between runs.
        return "hw.ace.javascript.stub.classdeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptClassDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // The name is written once, and only when it is non-null.
        String identifierName = stub.getName();
        if ( identifierName != null ) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    public @NotNull JavaScriptClassDeclarationStub deserialize(@NotNull StubInputStream dataStream,
                                                               StubElement parentStub) throws IOException {
        // Reads exactly one UTF string, matching the single field serialize writes.
        return new JavaScriptClassDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptClassDeclarationStub stub, @NotNull IndexSink sink) {
        // One index entry per stub, keyed by its name, so a CLASS_DECLARATION lookup by that name
        // reaches this declaration.
        sink.occurrence(JavaScriptStubIndexKeys.CLASS_DECLARATION, stub.getName());
    }
}
