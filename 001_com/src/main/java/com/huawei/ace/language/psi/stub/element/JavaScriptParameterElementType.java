/*
 * Builds name-only stubs for parameters, so parameter names can be indexed and PSI restored
 * without reparsing source. shouldCreateStub filters AST nodes through a helper before createStub
 * copies the PSI name. serialize and deserialize carry that name as a single UTF string,
 * identified by the external id. createPsi rebuilds JavaScriptParameterImpl from a stub, and
 * indexStub adds the name to the PARAMETER index.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.impl.JavaScriptParameterImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptParameterStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptParameterStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParameterElementType
    extends JavaScriptStubElementType<JavaScriptParameterStub, JavaScriptParameter> {
    public JavaScriptParameterElementType(String debugName) {
        super(debugName);
    }

    /**
     * create JavaScriptParameterElementType
     *
     * @param debugName debug name
     * @return JavaScriptParameterElementType
     */
    public static JavaScriptParameterElementType create(final String debugName) {
        // Every call constructs and registers a fresh element type, so the returned object is
        // stored once rather than recreated.
        return new JavaScriptParameterElementType(debugName);
    }

    /**
     * createPsi
     *
     * @param stub stub
     * @return JavaScriptParameter
     */
    @Override
    public JavaScriptParameter createPsi(@NotNull JavaScriptParameterStub stub) {
        // The stub and this type are both passed in, so the PSI knows its element type even while
        // no AST is loaded.
        return new JavaScriptParameterImpl(stub, this);
    }

    /**
     * createStub
     *
     * @param psi        psi
     * @param parentStub parentStub
     * @return JavaScriptParameterStub
     */
    @NotNull
    @Override
    public JavaScriptParameterStub createStub(@NotNull JavaScriptParameter psi, StubElement parentStub) {
        // The stub keeps just the parameter's name; types, defaults and the like stay in the AST.
        return new JavaScriptParameterStubImpl(parentStub, psi.getName());
    }

    /**
     * shouldCreateStub
     *
     * @param node node
     * @return boolean
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The helper gets the node and the parameter interface and makes the decision about
        // creating a stub.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptParameter.class);
    }

    /**
     * getExternalId
     *
     * @return externalId
     */
    @NotNull
    @Override
    public String getExternalId() {
        // Stored stub data refers to this type by this string, so changing it or reusing it for
        // another type would leave existing stubs unmatched.
        return "hw.ace.javascript.stub.Parameter";
    }

    /**
     * serialize
     *
     * @param stub       stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(@NotNull JavaScriptParameterStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // Writes the name once with writeUTF; a null name writes nothing for this stub.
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
     * @return JavaScriptParameterStub
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public JavaScriptParameterStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Exactly one UTF string is read back, matching the single write in serialize; the two
        // must change together.
        return new JavaScriptParameterStubImpl(parentStub, dataStream.readUTF());
    }

    /**
     * indexStub
     *
     * @param stub stub
     * @param sink sink
     */
    @Override
    public void indexStub(@NotNull JavaScriptParameterStub stub, @NotNull IndexSink sink) {
        // Indexes the stub under its name in PARAMETER; a parameter named value becomes findable
        // by the key value.
        sink.occurrence(JavaScriptStubIndexKeys.PARAMETER, stub.getName());
    }
}
