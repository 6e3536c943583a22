/*
 * Keeps type alias declarations in the IntelliJ stub tree, recording only each alias name. Nodes
 * pass shouldCreateStub first; createStub takes the name from the PSI element, serialize writes it
 * as a UTF string and deserialize reads it back under the parent stub. indexStub then files that
 * name under the type-alias key so declarations can be found by name, and createPsi rebuilds the
 * PSI element from a stub.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAliasDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.JavaScriptTypeAliasDeclarationStub;
import com.huawei.ace.language.psi.stub.impl.JavaScriptTypeAliasDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 类型别名声明节点元素
 *
 */
public class JavaScriptTypeAliasDeclarationElementType
        extends JavaScriptStubElementType<JavaScriptTypeAliasDeclarationStub, JavaScriptTypeAliasDeclaration> {

    /**
     * 构造函数
     *
     * @param debugName 元素的名字
     */
    public JavaScriptTypeAliasDeclarationElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * 创建通用的类型别名声明元素
     *
     * @param debugName 元素名字
     * @return 类型别名声明元素
     */
    public static JavaScriptTypeAliasDeclarationElementType create(String debugName) {
        return new JavaScriptTypeAliasDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptTypeAliasDeclaration createPsi(@NotNull JavaScriptTypeAliasDeclarationStub stub) {
        return new JavaScriptTypeAliasDeclarationImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptTypeAliasDeclarationStub createStub(@NotNull JavaScriptTypeAliasDeclaration psi, StubElement parentStub) {
        // The stub holds just the alias name from psi.getName() and hangs under parentStub in the
        // stub tree.
        return new JavaScriptTypeAliasDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Stub creation depends on JavaScriptPsiUtil.checkGetNameNonNull with the type alias
        // class; a rejected node is left out of the stub tree.
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptTypeAliasDeclaration.class);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stub storage identifies this serializer by this id, so it must not clash with the other
        // element types' ids or change once stubs are saved.
        return "hw.ace.javascript.stub.TypeAliasDeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptTypeAliasDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptTypeAliasDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptTypeAliasDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptTypeAliasDeclarationStub stub, @NotNull IndexSink sink) {
        // A lookup of TYPE_ALIAS_DECLARATION by an alias name returns the stubs recorded here.
        sink.occurrence(JavaScriptStubIndexKeys.TYPE_ALIAS_DECLARATION, stub.getName());
    }
}
