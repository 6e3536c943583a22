/*
 * Turns namespace declarations into stubs that hold only the declaration's name, so names can be
 * indexed and PSI built without parsing the file. shouldCreateStub decides for each AST node
 * whether a stub is made. createStub copies the name from the PSI, and serialize and deserialize
 * store it as one UTF string under the type's external id. createPsi wraps a stub back into
 * JavaScriptNamespaceDeclarationImpl, and indexStub files the name under NAMESPACE_DECLARATION for
 * lookup by name.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptNamespaceDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptNamespaceDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptNamespaceDeclarationElementType
    extends JavaScriptStubElementType<JavaScriptNamespaceDeclarationStub, JavaScriptNamespaceDeclaration> {
    public JavaScriptNamespaceDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * create JavaScriptNamespaceDeclarationElementType
     *
     * @param debugName debug name
     * @return JavaScriptNamespaceDeclarationElementType
     */
    public static JavaScriptNamespaceDeclarationElementType create(final String debugName) {
        // Returns a new instance on every call; since the platform registers each element type as
        // it is constructed, the result is meant to be stored and reused.
        return new JavaScriptNamespaceDeclarationElementType(debugName);
    }

    /**
     * createPsi
     *
     * @param stub stub
     * @return JavaScriptNamespaceDeclaration
     */
    @Override
    public JavaScriptNamespaceDeclaration createPsi(@NotNull JavaScriptNamespaceDeclarationStub stub) {
        // Handing this type in along with the stub lets the PSI report its element type while no
        // AST node is loaded.
        return new JavaScriptNamespaceDeclarationImpl(stub, this);
    }

    /**
     * createStub
     *
     * @param psi        psi
     * @param parentStub parentStub
     * @return JavaScriptNamespaceDeclarationStub
     */
    @NotNull
    @Override
    public JavaScriptNamespaceDeclarationStub createStub(@NotNull JavaScriptNamespaceDeclaration psi, StubElement parentStub) {
        // Only the name goes into the stub, so any other detail of the declaration has to be read
        // from the AST.
        return new JavaScriptNamespaceDeclarationStubImpl(parentStub, psi.getName());
    }

    /**
     * shouldCreateStub
     *
     * @param node node
     * @return boolean
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Whether a stub is made is left to the helper, which receives the node and the
        // declaration interface to check it against.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptNamespaceDeclaration.class);
    }

    /**
     * getExternalId
     *
     * @return externalId
     */
    @NotNull
    @Override
    public String getExternalId() {
        // This id names the stub type inside stored stub data, so it must stay unique among
        // element types and unchanged, or previously saved stubs no longer match this type.
        return "hw.ace.javascript.stub.NamespaceDeclaration";
    }

    /**
     * serialize
     *
     * @param stub       stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(@NotNull JavaScriptNamespaceDeclarationStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // The name is written with writeUTF; when getName returns null, nothing is written for
        // this stub.
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * deserialize
     *
     * @param dataStream dataStream
     * @param parentStub parentStub
     * @return JavaScriptNamespaceDeclarationStub
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public JavaScriptNamespaceDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Reads exactly one UTF string, so the reads here must stay in the same order as the
        // writes in serialize.
        return new JavaScriptNamespaceDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * indexStub
     *
     * @param stub stub
     * @param sink sink
     */
    @Override
    public void indexStub(@NotNull JavaScriptNamespaceDeclarationStub stub, @NotNull IndexSink sink) {
        // Records the name as a key in the NAMESPACE_DECLARATION index; a namespace named Foo can
        // later be found under the key Foo.
        sink.occurrence(JavaScriptStubIndexKeys.NAMESPACE_DECLARATION, stub.getName());
    }
}
