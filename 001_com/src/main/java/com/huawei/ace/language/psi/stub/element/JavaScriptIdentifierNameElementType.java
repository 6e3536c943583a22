/*
 * Identifier names are stubbed and indexed here only when they sit inside a member expression that
 * is later followed by a bare "=" sibling, as in a property assignment. Nodes passing
 * shouldCreateStub reach createStub, which keeps only the name. serialize and deserialize store
 * that name as one UTF string and must stay in step. indexStub files it under IDENTIFIER_NAME, and
 * createPsi rebuilds the PSI element from a stored stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptIdentifierNameStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.ObjectUtils;

import java.io.IOException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * identifier name stub element type
 *
 */
public class JavaScriptIdentifierNameElementType extends JavaScriptStubElementType<JavaScriptIdentifierNameStub, JavaScriptIdentifierName> {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptIdentifierNameElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Creates an instance
     *
     * @param debugName debugName
     * @return JavaScriptIdentifierNameElementType
     */
    public static JavaScriptIdentifierNameElementType create(String debugName) {
        // Factory method that just calls the constructor with the given debug name.
        return new JavaScriptIdentifierNameElementType(debugName);
    }

    @Override
    public JavaScriptIdentifierName createPsi(@NotNull JavaScriptIdentifierNameStub stub) {
        // Creates a PSI element over the stub and this element type, so the name is available from
        // stub storage.
        return new JavaScriptIdentifierNameImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptIdentifierNameStub createStub(@NotNull JavaScriptIdentifierName psi, StubElement parentStub) {
        // Only the name is copied from the PSI element; it is all that is stored and indexed.
        return new JavaScriptIdentifierNameStubImpl(parentStub, psi.getName());
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Links stored stubs to this element type; it must differ from every other element type's
        // id and stay fixed between runs.
        return "hw.ace.javascript.stub.identifiername";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // A null node, or a node whose PSI is not a JavaScriptIdentifierName, collapses to null
        // here instead of throwing, and then the check below rejects it.
        JavaScriptIdentifierName element = Optional.ofNullable(node)
            .map(ASTNode::getPsi)
            .map(psiElement -> ObjectUtils.tryCast(psiElement, JavaScriptIdentifierName.class))
            .orElse(null);
        if (element == null || element.getName() == null) {
            return false;
        }
        PsiElement parent = element.getParent();
        // Names whose parent is not a member expression, such as a plain variable reference, never
        // get a stub.
        if (!(parent instanceof JavaScriptMemberExpression)) {
            return false;
        }
        // only member expressions that are followed by an assignment get a stub
        for (PsiElement sibling = parent.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
            // The match is on exact text, so "==", "===" or "+=" siblings do not count as an
            // assignment.
            if (sibling.getText().equals("=")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void serialize(@NotNull JavaScriptIdentifierNameStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // The name is written as one UTF string, which is exactly what deserialize reads back.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptIdentifierNameStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads the single UTF string that serialize wrote and rebuilds the stub under the parent
        // stub.
        return new JavaScriptIdentifierNameStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptIdentifierNameStub stub, @NotNull IndexSink sink) {
        // Records the name as a key of the IDENTIFIER_NAME index, so assigned member names can be
        // found by name.
        sink.occurrence(JavaScriptStubIndexKeys.IDENTIFIER_NAME, stub.getName());
    }
}
