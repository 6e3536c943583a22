/*
 * Turns module declarations into named stubs for the IntelliJ stub tree and registers each name in
 * the module-declaration index. Unlike the other element types here, it decides stub creation
 * inline, requiring the base type's consent, a module-declaration PSI and a non-null name. After
 * that, the name flows through createStub, serialize and indexStub, and back through deserialize
 * and createPsi when stubs are loaded.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptModuleDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptModuleDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptModuleDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptModuleDeclarationElementType extends JavaScriptStubElementType<JavaScriptModuleDeclarationStub, JavaScriptModuleDeclaration> {
    public JavaScriptModuleDeclarationElementType(String debugName) { super(debugName); }

    public static JavaScriptModuleDeclarationElementType create(String debugName) {
        return new JavaScriptModuleDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptModuleDeclaration createPsi(@NotNull JavaScriptModuleDeclarationStub stub) {
        return new JavaScriptModuleDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptModuleDeclarationStub createStub(@NotNull JavaScriptModuleDeclaration psi, StubElement parentStub) {
        return new JavaScriptModuleDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psi = node.getPsi();
        // The three conditions short-circuit in order: the instanceof test must pass before the
        // cast, and the cast must succeed before getName is called, so a node of another PSI type
        // simply gets no stub.
        return super.shouldCreateStub(node)
                && psi instanceof JavaScriptModuleDeclaration
                && ((JavaScriptModuleDeclaration) psi).getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Exact string used to match stored stubs to this type; it must stay stable and distinct
        // from the other ids.
        return "hw.ace.javascript.stub.moduleDeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptModuleDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String nameElement = stub.getName();
        if (nameElement != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptModuleDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptModuleDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptModuleDeclarationStub stub, @NotNull IndexSink sink) {
        // Records the name under MODULE_DECLARATION so lookups by module name find this
        // declaration.
        sink.occurrence(JavaScriptStubIndexKeys.MODULE_DECLARATION, stub.getName());
    }
}
