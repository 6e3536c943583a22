/*
 * Produces stubs for property signatures that carry only the property's name, letting the index
 * and the PSI work from stored data rather than a parsed file. For each AST node, shouldCreateStub
 * asks a helper whether to build a stub, and createStub takes the name from the PSI. serialize
 * writes that name as one UTF string and deserialize reads it back, under the external id.
 * createPsi turns a stub into JavaScriptPropertySignatureImpl, and indexStub puts the name into
 * the PROPERTY_SIGNATURE index.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.impl.JavaScriptPropertySignatureImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptPropertySignatureStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptPropertySignatureStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPropertySignatureElementType
    extends JavaScriptStubElementType<JavaScriptPropertySignatureStub, JavaScriptPropertySignature> {
    public JavaScriptPropertySignatureElementType(String debugName) {
        super(debugName);
    }

    /**
     * create JavaScriptPropertySignatureElementType
     *
     * @param debugName debug name
     * @return JavaScriptPropertySignatureElementType
     */
    public static JavaScriptPropertySignatureElementType create(final String debugName) {
        // The platform registers each element type when it is constructed, so this factory's
        // result is kept rather than requested again for the same debug name.
        return new JavaScriptPropertySignatureElementType(debugName);
    }

    /**
     * createPsi
     *
     * @param stub stub
     * @return JavaScriptPropertySignature
     */
    @Override
    public JavaScriptPropertySignature createPsi(@NotNull JavaScriptPropertySignatureStub stub) {
        // Giving the PSI this type together with the stub lets it answer element-type queries
        // without an AST.
        return new JavaScriptPropertySignatureImpl(stub, this);
    }

    /**
     * createStub
     *
     * @param psi        psi
     * @param parentStub parentStub
     * @return JavaScriptPropertySignatureStub
     */
    @NotNull
    @Override
    public JavaScriptPropertySignatureStub createStub(@NotNull JavaScriptPropertySignature psi, StubElement parentStub) {
        // Only the property name is copied into the stub; everything else about the signature must
        // come from the AST.
        return new JavaScriptPropertySignatureStubImpl(parentStub, psi.getName());
    }

    /**
     * shouldCreateStub
     *
     * @param node node
     * @return boolean
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The helper is given the node and the property-signature interface, and its answer
        // decides whether a stub is built.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptPropertySignature.class);
    }

    /**
     * getExternalId
     *
     * @return externalId
     */
    @NotNull
    @Override
    public String getExternalId() {
        // This string identifies the stub type in stored stub data; it has to stay unique and
        // fixed, or earlier stored stubs stop matching this type.
        return "hw.ace.javascript.stub.PropertySignature";
    }

    /**
     * serialize
     *
     * @param stub       stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(@NotNull JavaScriptPropertySignatureStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // A non-null name is written with writeUTF; when getName returns null, the stream gets
        // nothing for this stub.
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
     * @return JavaScriptPropertySignatureStub
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public JavaScriptPropertySignatureStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Reads a single UTF string, relying on serialize having written exactly one, so both
        // sides have to keep the same layout.
        return new JavaScriptPropertySignatureStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * indexStub
     *
     * @param stub stub
     * @param sink sink
     */
    @Override
    public void indexStub(@NotNull JavaScriptPropertySignatureStub stub, @NotNull IndexSink sink) {
        // Adds the name as a key in PROPERTY_SIGNATURE, so a signature for a property named id is
        // found by looking up id.
        sink.occurrence(JavaScriptStubIndexKeys.PROPERTY_SIGNATURE, stub.getName());
    }
}
