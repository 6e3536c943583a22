/*
 * Stores struct declarations in the IntelliJ stub tree by their declared name alone. The platform
 * calls shouldCreateStub to pick nodes, createStub to copy the name from the PSI element,
 * serialize and deserialize to write and read it as one UTF string, and indexStub to file it under
 * the struct-declaration key; createPsi turns a restored stub back into a PSI element.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptStructDeclarationStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptStructDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 结构体声明节点元素
 *
 */
public class JavaScriptStructDeclarationElementType
        extends JavaScriptStubElementType<JavaScriptStructDeclarationStub, JavaScriptStructDeclaration> {

    /**
     * 构造函数
     *
     * @param debugName 元素的名字
     */
    public JavaScriptStructDeclarationElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * 创建通用的结构体声明元素
     *
     * @param debugName 元素名字
     * @return 结构体声明元素
     */
    public static JavaScriptStructDeclarationElementType create(String debugName) {
        return new JavaScriptStructDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptStructDeclaration createPsi(@NotNull JavaScriptStructDeclarationStub stub) {
        // The PSI element is backed by the stub, so it can be used without reparsing the file's
        // text.
        return new JavaScriptStructDeclarationImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptStructDeclarationStub createStub(@NotNull JavaScriptStructDeclaration psi, StubElement parentStub) {
        return new JavaScriptStructDeclarationStubImpl(parentStub, psi.getName());
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stored stubs are matched to this type by this id, so it must stay unique and unchanged
        // across saved stub data.
        return "hw.ace.javascript.stub.StructDeclaration";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Only nodes accepted by JavaScriptPsiUtil.checkGetNameNonNull for the struct class get a
        // stub, and so an index entry.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptStructDeclaration.class);
    }

    @Override
    public void serialize(@NotNull JavaScriptStructDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptStructDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads back the single name string that serialize writes; the order of reads must mirror
        // the writes.
        return new JavaScriptStructDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptStructDeclarationStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.STRUCT_DECLARATION, stub.getName());
    }
}
