/*
 * Builds stubs for JavaScript function expressions that carry only their name, and indexes them
 * under FUNCTION_EXPRESSION so named function expressions can be found without parsing files.
 * shouldCreateStub picks the nodes, createStub copies the name, serialize writes it and indexStub
 * records it. When saved stubs are read, deserialize restores the name and createPsi wraps the
 * stub in a function expression element. One UTF name is the whole stored format, so serialize and
 * deserialize must continue to agree on it.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 存储JavaScript中FunctionExpression信息
 *
 */
public class JavaScriptFunctionExpressionElementType extends JavaScriptStubElementType<JavaScriptFunctionExpressionStub, JavaScriptFunctionExpression> {
    public JavaScriptFunctionExpressionElementType(String debugName) {
        super(debugName);
    }

    /**
     * 创建映射信息
     */
    public static JavaScriptFunctionExpressionElementType create(String debugName) {
        return new JavaScriptFunctionExpressionElementType(debugName);
    }

    /**
     * 创建stub对应的PSI树(stub数据已转成PSI树)
     */
    @Override
    public JavaScriptFunctionExpression createPsi(@NotNull JavaScriptFunctionExpressionStub stub) {
        // The element built here is backed by the stub, which lets the name be read from saved
        // stub data without parsing the source.
        return new JavaScriptFunctionExpressionImpl(stub, this);
    }

    /**
     * 通过PSI中数据创建stub数据
     */
    @Override
    @NotNull
    public JavaScriptFunctionExpressionStub createStub(@NotNull JavaScriptFunctionExpression psi, StubElement stubElement) {
        // The new stub sits under the given parent and holds the name read from the PSI at build
        // time.
        return new JavaScriptFunctionExpressionStubImpl(stubElement, psi.getName());
    }

    /**
     * 是否创建stub数据，如果是函数定义信息，其名字有值，则创建;
     * 否则不创建
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The JavaScriptPsiUtil helper receives the function expression class as the type to test
        // the node's PSI against.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptFunctionExpression.class);
    }

    /**
     * The platform uses this id to link saved stubs to this type, so it must be unique and must
     * not be changed once stubs exist.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.functionexpression";
    }

    /**
     * 序列化方式
     */
    @Override
    public void serialize(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();
        if (name != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * 反序列化方式
     */
    @Override
    @NotNull
    public JavaScriptFunctionExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement stubElement) throws IOException {
        // Reads back the one UTF string that serialize writes.
        return new JavaScriptFunctionExpressionStubImpl(stubElement, dataStream.readUTF());
    }

    /**
     * 通过Stub构建索引
     */
    @Override
    public void indexStub(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull IndexSink sink) {
        // Adds the stub to FUNCTION_EXPRESSION keyed by its name.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_EXPRESSION, stub.getName());
    }
}
