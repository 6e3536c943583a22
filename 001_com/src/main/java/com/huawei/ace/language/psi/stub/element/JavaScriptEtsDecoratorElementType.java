/*
 * Stores ETS decorators as named stubs so they can be indexed and found without a full parse. A
 * node whose PSI has a name gets a stub holding that name. serialize and deserialize carry the
 * name as one UTF string, indexStub adds it to ETS_DECORATOR, and createPsi rebuilds a
 * JavaScriptEtsDecoratorImpl.
 */
package com.huawei.ace.language.psi.stub.element;

import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.JavaScriptEtsDecoratorStub;
import com.huawei.ace.language.psi.stub.JavaScriptStubElementType;
import com.huawei.ace.language.psi.stub.impl.JavaScriptEtsDecoratorStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 *  ETS decorator element type.
 */
public class JavaScriptEtsDecoratorElementType
    extends JavaScriptStubElementType<JavaScriptEtsDecoratorStub, JavaScriptEtsDecorator> {
    /**
     * Constructor
     *
     * @param debugName debug name.
     */
    public JavaScriptEtsDecoratorElementType(String debugName) {
        super(debugName);
    }

    /**
     * Create decorator type by debug name
     *
     * @param debugName debug name.
     * @return decorator type
     */
    public static JavaScriptEtsDecoratorElementType create(String debugName) {
        return new JavaScriptEtsDecoratorElementType(debugName);
    }

    @Override
    public JavaScriptEtsDecoratorImpl createPsi(@NotNull JavaScriptEtsDecoratorStub stub) {
        // The return type narrows the interface to the concrete JavaScriptEtsDecoratorImpl, built
        // over the stub.
        return new JavaScriptEtsDecoratorImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptEtsDecoratorStub createStub(
        @NotNull JavaScriptEtsDecorator psi, StubElement parentStub) {
        return new JavaScriptEtsDecoratorStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The check is done inline here: a node whose PSI is not a JavaScriptEtsDecorator, or
        // whose decorator name is null, yields false and gets no stub.
        if (node.getPsi() instanceof JavaScriptEtsDecorator) {
            return ((JavaScriptEtsDecorator)node.getPsi()).getName() != null;
        }
        return false;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Stored stubs are matched back to this type by this lowercase id, so keep it stable and
        // distinct from the other stub ids.
        return "hw.ace.javascript.stub.etsdecorator";
    }

    @Override
    public void serialize(
        @NotNull JavaScriptEtsDecoratorStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // Only the name is written, and deserialize reads back one UTF string in the same order.
        String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptEtsDecoratorStub deserialize(
        @NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JavaScriptEtsDecoratorStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptEtsDecoratorStub stub, @NotNull IndexSink sink) {
        // The decorator's name becomes its key in the ETS_DECORATOR index.
        sink.occurrence(JavaScriptStubIndexKeys.ETS_DECORATOR, stub.getName());
    }
}
