/*
 * Element type that keeps a named JavaScript class expression as a stub and indexes it by name. A
 * node is stubbed only when JavaScriptPsiUtil.checkGetNameNonNull accepts it, and createStub
 * copies the PSI name into the stub. serialize stores that name as one UTF string when it is
 * non-null, and deserialize rebuilds a stub from one UTF string read back. createPsi turns a stub
 * into JavaScriptClassExpressionImpl, and indexStub files the name under CLASS_EXPRESSION, apart
 * from class declarations.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.impl.JavaScriptClassExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptClassExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Js class expression.
 */
public class JavaScriptClassExpressionElementType extends JavaScriptStubElementType<JavaScriptClassExpressionStub, JavaScriptClassExpression> {
    public JavaScriptClassExpressionElementType(@NonNls String debugName) {
        super(debugName);
    }

    public static JavaScriptClassExpressionElementType create(@NonNls String debugName) {
        return new JavaScriptClassExpressionElementType(debugName);
    }

    @Override
    public JavaScriptClassExpression createPsi(@NotNull JavaScriptClassExpressionStub stub) {
        return new JavaScriptClassExpressionImpl(stub, this);
    }

    @Override
    public @NotNull JavaScriptClassExpressionStub createStub(@NotNull JavaScriptClassExpression psi, StubElement parentStub) {
        // The stub holds only the name, which is all serialize and indexStub use.
        return new JavaScriptClassExpressionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptClassExpression.class);
    }

    @Override
    public @NotNull String getExternalId() {
        // Id that ties stored stubs to this type; it has to differ from the class declaration id,
        // or the two kinds of stub could not be told apart.
        return "hw.ace.javascript.stub.classexpression";
    }

    @Override
    public void serialize(@NotNull JavaScriptClassExpressionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if ( identifierName != null ) {
            // Writes one UTF string; nothing else about the class expression is stored.
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    public @NotNull JavaScriptClassExpressionStub deserialize(@NotNull StubInputStream dataStream,
                                                              StubElement parentStub) throws IOException {
        // Rebuilds the stub from the same single string, under the parent stub the platform
        // supplies.
        return new JavaScriptClassExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptClassExpressionStub stub, @NotNull IndexSink sink) {
        // Uses CLASS_EXPRESSION, not CLASS_DECLARATION, so name lookups for the two kinds stay
        // separate.
        sink.occurrence(JavaScriptStubIndexKeys.CLASS_EXPRESSION, stub.getName());
    }
}
