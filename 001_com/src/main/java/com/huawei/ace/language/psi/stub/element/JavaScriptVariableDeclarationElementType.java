/*
 * Handles variable declarations in the IntelliJ stub tree, where each stub carries just the
 * variable's name. shouldCreateStub filters nodes, createStub reads the name from the PSI element,
 * and serialize and deserialize move that name to and from stub storage as a UTF string. indexStub
 * registers the name under the variable-declaration key, and createPsi wraps a stub in a PSI
 * element.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.huawei.ace.language.psi.stub.impl.JavaScriptVariableDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 变量声明节点元素
 *
 */
public class JavaScriptVariableDeclarationElementType
        extends JavaScriptStubElementType<JavaScriptVariableDeclarationStub, JavaScriptVariableDeclaration> {

    /**
     * 构造函数
     *
     * @param debugName 元素的名字
     */
    public JavaScriptVariableDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * 创建通用的变量声明元素
     *
     * @param debugName 元素名字
     * @return 变量声明元素
     */
    public static JavaScriptVariableDeclarationElementType create(String debugName) {
        return new JavaScriptVariableDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptVariableDeclaration createPsi(@NotNull JavaScriptVariableDeclarationStub stub) {
        // Creating the PSI from the stub lets the variable be used for lookups without loading its
        // AST.
        return new JavaScriptVariableDeclarationImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptVariableDeclarationStub createStub(@NotNull JavaScriptVariableDeclaration psi, StubElement parentStub) {
        return new JavaScriptVariableDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The same gate as the other declaration types, applied with the variable declaration
        // class through JavaScriptPsiUtil.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptVariableDeclaration.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // The id must stay exactly as written, including its lower case, since saved stubs are
        // tied to it.
        return "hw.ace.javascript.stub.variabledeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptVariableDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Consumes one UTF string as the name, in step with the single write in serialize.
        return new JavaScriptVariableDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull IndexSink sink) {
        // Each indexed name maps to this stub under VARIABLE_DECLARATION, so variables can be
        // found by name.
        sink.occurrence(JavaScriptStubIndexKeys.VARIABLE_DECLARATION, stub.getName());
    }
}
