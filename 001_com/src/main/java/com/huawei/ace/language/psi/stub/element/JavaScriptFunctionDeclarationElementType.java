/*
 * Builds stubs for JavaScript function declarations that carry only the function name, and indexes
 * them under FUNCTION_DECLARATION for lookup by name. During stub building, shouldCreateStub
 * decides which nodes qualify, then createStub copies the name, serialize writes it and indexStub
 * records it. During loading, deserialize reads the name back and createPsi produces a function
 * declaration element backed by that stub. Because the name is the only stored field, serialize
 * and deserialize each deal with one UTF string and must keep that format matched.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 存储JavaScript中FunctionDeclaration信息
 *
 */
public class JavaScriptFunctionDeclarationElementType extends JavaScriptStubElementType<JavaScriptFunctionDeclarationStub, JavaScriptFunctionDeclaration> {
    public JavaScriptFunctionDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * 创建映射信息
     */
    public static JavaScriptFunctionDeclarationElementType create(String debugName) {
        return new JavaScriptFunctionDeclarationElementType(debugName);
    }

    /**
     * 创建stub对应的PSI树(stub数据已转成PSI树)
     */
    @Override
    public JavaScriptFunctionDeclaration createPsi(@NotNull JavaScriptFunctionDeclarationStub stub) {
        // Passing this element type along with the stub lets the PSI element answer from stub data
        // until the file is actually parsed.
        return new JavaScriptFunctionDeclarationImpl(stub, this);
    }

    /**
     * 通过PSI中数据创建stub数据
     */
    @Override
    @NotNull
    public JavaScriptFunctionDeclarationStub createStub(@NotNull JavaScriptFunctionDeclaration psi, StubElement stubElement) {
        // Only the name reaches the stub, and it is read from the PSI when the stub tree is built.
        return new JavaScriptFunctionDeclarationStubImpl(stubElement, psi.getName());
    }

    /**
     * 是否创建stub数据，如果是函数定义信息，其名字有值，则创建;
     * 否则不创建
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Delegates to JavaScriptPsiUtil with the function declaration class as the type the
        // node's PSI is tested against.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptFunctionDeclaration.class);
    }

    /**
     * Saved stubs refer to this element type by this id, so it must differ from every other
     * element type's id and stay fixed.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.functiondeclaration";
    }

    /**
     * 序列化方式
     */
    @Override
    public void serialize(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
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
    public JavaScriptFunctionDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement stubElement) throws IOException {
        // The single readUTF matches the single writeUTF in serialize.
        return new JavaScriptFunctionDeclarationStubImpl(stubElement, dataStream.readUTF());
    }

    /**
     * 通过Stub构建索引
     */
    @Override
    public void indexStub(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull IndexSink sink) {
        // Files the stub under its function name in FUNCTION_DECLARATION, so a lookup by that name
        // finds it.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_DECLARATION, stub.getName());
    }
}
