/*
 * Function X expressions get the same stub handling here: selection of nodes, construction from
 * PSI, storage and indexing. shouldCreateStub gates which nodes reach createStub. The stub holds
 * only the element's name, which serialize writes as one UTF string and deserialize reads back, so
 * both methods must keep the same layout. indexStub puts that name under FUNCTION_X_EXPRESSION,
 * and createPsi turns a stored stub back into a PSI element without reparsing the source.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionXExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * function expression stub element type
 *
 */
public class JavaScriptFunctionXExpressionElementType extends JavaScriptStubElementType<JavaScriptFunctionXExpressionStub, JavaScriptFunctionXExpression> {
    /**
     * Constructor
     *
     * @param debugName debugName
     */
    public JavaScriptFunctionXExpressionElementType(String debugName) {
        super(debugName);
    }

    /**
     * Creates an instance
     *
     * @param debugName debugName
     * @return JavaScriptFunctionXExpressionElementType
     */
    public static JavaScriptFunctionXExpressionElementType create(String debugName) {
        // Convenience factory that forwards the debug name to the constructor and returns the new
        // instance.
        return new JavaScriptFunctionXExpressionElementType(debugName);
    }

    @Override
    public JavaScriptFunctionXExpression createPsi(@NotNull JavaScriptFunctionXExpressionStub stub) {
        // Builds a PSI element backed by the stub rather than by a parsed tree, binding it to this
        // element type.
        return new JavaScriptFunctionXExpressionImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptFunctionXExpressionStub createStub(@NotNull JavaScriptFunctionXExpression psi, StubElement parentStub) {
        // Captures just the name from the PSI element, the one piece of data kept in storage and
        // in the index.
        return new JavaScriptFunctionXExpressionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Delegates the decision to JavaScriptPsiUtil.checkGetNameNonNull for this PSI class;
        // nodes it rejects get no stub and no index entry.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptFunctionXExpression.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifier that links stored stubs to this element type; it has to be unique among
        // element types and unchanged between runs.
        return "hw.ace.javascript.stub.functionxexpression";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // Writes the name as a single UTF string, matching the single readUTF in deserialize.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptFunctionXExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Restores the name from one UTF string, the same layout serialize produced, and attaches
        // the stub to the parent.
        return new JavaScriptFunctionXExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull IndexSink sink) {
        // Adds the name as a key of the FUNCTION_X_EXPRESSION index, so this stub is found when
        // that index is queried by name.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_X_EXPRESSION, stub.getName());
    }
}
