/*
 * Lets component-method PSI elements be represented by lightweight stubs that are saved, reloaded
 * and indexed by name. The stub keeps only the element's name: createStub takes it from the PSI,
 * serialize writes it as a UTF string, deserialize reads it back, and createPsi turns a stub into
 * a JavaScriptComponentMethodImpl. indexStub records each stub's name under the component-method
 * index key, and shouldCreateStub decides which nodes get a stub at all.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.impl.JavaScriptComponentMethodImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.EtsComponentMethodStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.EtsComponentMethodStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * component method element type in ets file
 */
public class EtsComponentMethodElementType
    extends JavaScriptStubElementType<EtsComponentMethodStub, JavaScriptComponentMethod> {
    /**
     * constructor of EtsComponentMethodElementType
     *
     * @param debugName element type debug name in debug mode
     */
    public EtsComponentMethodElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * static create method
     *
     * @param debugName element type debug name in debug mode
     * @return EtsComponentMethodElementType
     */
    public static EtsComponentMethodElementType create(String debugName) {
        return new EtsComponentMethodElementType(debugName);
    }

    @Override
    public JavaScriptComponentMethod createPsi(@NotNull EtsComponentMethodStub stub) {
        return new JavaScriptComponentMethodImpl(stub, this);
    }

    @NotNull
    @Override
    public EtsComponentMethodStub createStub(@NotNull JavaScriptComponentMethod psi, StubElement parentStub) {
        // parentStub links the new stub into the file's stub tree under its enclosing element.
        return new EtsComponentMethodStubImpl(parentStub, psi.getName());
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stored stub data refers to this type by this string, so renaming it leaves earlier saved
        // stubs unmatched; it differs from the component-function id so the two types stay apart.
        return "hw.ace.javascript.stub.ComponentMethod";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptComponentMethod.class);
    }

    @Override
    public void serialize(@NotNull EtsComponentMethodStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public EtsComponentMethodStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        // Expects exactly the one string serialize writes; adding a field to the stub means
        // changing both methods together.
        return new EtsComponentMethodStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull EtsComponentMethodStub stub, @NotNull IndexSink sink) {
        // Makes a lookup of the COMPONENT_METHOD key by a method's name return this stub's
        // element.
        sink.occurrence(JavaScriptStubIndexKeys.COMPONENT_METHOD, stub.getName());
    }
}
