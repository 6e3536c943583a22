/*
 * Connects component-function PSI elements with their stubs, so the IDE can store, reload and
 * index them without parsing the file. When stubs are built, shouldCreateStub filters nodes,
 * createStub copies the PSI name into a stub, serialize writes that name and deserialize rebuilds
 * the stub from it. createPsi then wraps a loaded stub in a PSI element, and indexStub files the
 * name under the component-function index key so lookups by name find it.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.impl.JavaScriptComponentFunctionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.EtsComponentFunctionStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.EtsComponentFunctionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * component function element type in ets file
 */
public class EtsComponentFunctionElementType extends JavaScriptStubElementType<EtsComponentFunctionStub,
    JavaScriptComponentFunction> {
    /**
     * constructor of EtsComponentFunctionElementType
     *
     * @param debugName element type debug name in debug mode
     */
    public EtsComponentFunctionElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * static create method
     *
     * @param debugName element type debug name in debug mode
     * @return EtsComponentFunctionElementType
     */
    public static EtsComponentFunctionElementType create(String debugName) {
        return new EtsComponentFunctionElementType(debugName);
    }

    @Override
    public JavaScriptComponentFunction createPsi(@NotNull EtsComponentFunctionStub stub) {
        // Builds the PSI element over a stub and passes this element type, so the element reports
        // the type it came from.
        return new JavaScriptComponentFunctionImpl(stub, this);
    }

    @NotNull
    @Override
    public EtsComponentFunctionStub createStub(@NotNull JavaScriptComponentFunction psi, StubElement parentStub) {
        // The name is the only data the stub keeps; anything else has to come from the parsed
        // tree.
        return new EtsComponentFunctionStubImpl(parentStub, psi.getName());
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifies this stub type in stored stub data; it must stay unique across element types
        // and unchanged, or stubs saved earlier cannot be matched to it.
        return "hw.ace.javascript.stub.ComponentFunction";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JavaScriptPsiUtil.checkGetNameNonNull(node, JavaScriptComponentFunction.class);
    }

    @Override
    public void serialize(@NotNull EtsComponentFunctionStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public EtsComponentFunctionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        // Reads the single UTF string that serialize writes, so the two methods must keep the same
        // fields in the same order.
        return new EtsComponentFunctionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull EtsComponentFunctionStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.COMPONENT_FUNCTION, stub.getName());
    }
}
