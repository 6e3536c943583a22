/*
 * Builds stubs for JavaScript field definitions that keep only the field name, and indexes them
 * under FILED_DEFINITION so fields can be found by name. The stub lifecycle runs in this order:
 * shouldCreateStub filters nodes, createStub copies the name, serialize writes it and indexStub
 * records it. On reload, deserialize reads the name back and createPsi wraps the stub in a field
 * definition element. The name is the one value that passes through every step, so the write in
 * serialize and the read in deserialize must stay in step.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.impl.JavaScriptFieldDefinitionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptFiledDefinitionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFieldDefinitionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 存储JavaScript中字段定义信息
 *
 */
public class JavaScriptFieldDefinitionElementType extends JavaScriptStubElementType<JavaScriptFiledDefinitionStub, JavaScriptFieldDefinition> {
    public JavaScriptFieldDefinitionElementType(String debugName) {
        super(debugName);
    }

    /**
     * 创建映射信息
     */
    public static JavaScriptFieldDefinitionElementType create(String debugName) {
        return new JavaScriptFieldDefinitionElementType(debugName);
    }

    /**
     * 创建stub对应的PSI树(stub数据已转成PSI树)
     */
    @Override
    public JavaScriptFieldDefinition createPsi(@NotNull JavaScriptFiledDefinitionStub stub) {
        return new JavaScriptFieldDefinitionImpl(stub, this);
    }

    /**
     * 通过PSI中数据创建stub数据
     */
    @Override
    @NotNull
    public JavaScriptFiledDefinitionStub createStub(@NotNull JavaScriptFieldDefinition psi, StubElement stubElement) {
        // The stub is attached to the supplied parent stub and keeps only the name read from the
        // PSI at build time.
        return new JavaScriptFieldDefinitionStubImpl(stubElement, psi.getName());
    }

    /**
     * 是否创建stub数据，如果是字段定义，其名字有值，则创建;
     * 否则不创建
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Delegates the check to JavaScriptPsiUtil, passing the field definition class to test the
        // node's PSI against.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptFieldDefinition.class);
    }

    /**
     * Stored stubs are matched to this type through this id, so it needs to be unique and stable
     * across runs.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.FieldDefinition";
    }

    /**
     * 序列化方式
     */
    @Override
    public void serialize(@NotNull JavaScriptFiledDefinitionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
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
    public JavaScriptFiledDefinitionStub deserialize(@NotNull StubInputStream dataStream, StubElement stubElement) throws IOException {
        // Reads exactly one UTF string, mirroring the single write in serialize.
        return new JavaScriptFieldDefinitionStubImpl(stubElement, dataStream.readUTF());
    }

    /**
     * 通过Stub构建索引
     */
    @Override
    public void indexStub(@NotNull JavaScriptFiledDefinitionStub stub, @NotNull IndexSink sink) {
        // Maps the field name to this stub in the FILED_DEFINITION index.
        sink.occurrence(JavaScriptStubIndexKeys.FILED_DEFINITION, stub.getName());
    }
}
