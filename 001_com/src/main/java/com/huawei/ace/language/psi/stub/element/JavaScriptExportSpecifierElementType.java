/*
 * Converts export specifiers in the JavaScript PSI tree into stubs that hold only their name,
 * writes them to and reads them from the stub stream, and enters them in the EXPORT_SPECIFIER stub
 * index. When stubs are built, shouldCreateStub screens each node, then createStub, serialize and
 * indexStub run on what it accepts. When stubs are loaded, deserialize rebuilds the stub and
 * createPsi wraps it. serialize and deserialize must handle fields in the same order, and here
 * that is a single UTF name.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.impl.JavaScriptExportSpecifierImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptExportSpecifierStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptExportSpecifierStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExportSpecifierElementType extends JavaScriptStubElementType<JavaScriptExportSpecifierStub, JavaScriptExportSpecifier> {
    public JavaScriptExportSpecifierElementType(String debugName) {
        super(debugName);
    }

    /**
     * 创建映射信息
     */
    public static JavaScriptExportSpecifierElementType create(String debugName) {
        return new JavaScriptExportSpecifierElementType(debugName);
    }

    /**
     * 创建stub对应的PSI树(stub数据已转成PSI树)
     */
    @Override
    public JavaScriptExportSpecifierImpl createPsi(@NotNull JavaScriptExportSpecifierStub stub) {
        // The PSI element is backed by the stub and this element type, so it can be produced from
        // stored stub data without reparsing the source.
        return new JavaScriptExportSpecifierImpl(stub, this);
    }

    /**
     * 通过PSI中数据创建stub数据
     */
    @Override
    @NotNull
    public JavaScriptExportSpecifierStub createStub(@NotNull JavaScriptExportSpecifier psi, StubElement stubElement) {
        // The stub copies the name from the PSI at build time and hangs under the given parent
        // stub.
        return new JavaScriptExportSpecifierStubImpl(stubElement, psi.getName());
    }

    /**
     * 是否创建stub数据，如果是导出的参数，其名字有值，则创建;
     * 否则不创建
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        boolean shouldCreate = false;
        // The instanceof check guards the cast below; a node whose PSI is not an export specifier
        // gets no stub.
        if (node.getPsi() instanceof JavaScriptExportSpecifier) {
            shouldCreate = (((JavaScriptExportSpecifier) node.getPsi()).getName() != null);
        }
        return shouldCreate;
    }

    /**
     * This id tags the element type in stored stub data, so it must stay unique among element
     * types and must not change once stubs have been saved.
     */
    @NotNull
    @Override
    public String getExternalId() {
        return "hw.ace.javascript.stub.exportspecifier";
    }

    /**
     * 序列化方式
     */
    @Override
    public void serialize(@NotNull JavaScriptExportSpecifierStub stub, @NotNull StubOutputStream dataStream) throws IOException {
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
    public JavaScriptExportSpecifierStub deserialize(@NotNull StubInputStream dataStream, StubElement stubElement) throws IOException {
        return new JavaScriptExportSpecifierStubImpl(stubElement, dataStream.readUTF());
    }

    /**
     * 通过Stub构建索引
     */
    @Override
    public void indexStub(@NotNull JavaScriptExportSpecifierStub stub, @NotNull IndexSink sink) {
        // Records the stub under its name, so a by-name lookup in EXPORT_SPECIFIER returns this
        // stub.
        sink.occurrence(JavaScriptStubIndexKeys.EXPORT_SPECIFIER, stub.getName());
    }
}
