/*
 * Converts preprocessor directive nodes to and from stubs that hold only the directive's include
 * file, which may be null. createStub reads the include file from the PSI node, and createPsi
 * wraps a stub in a directive implementation. serialize writes the value behind a presence flag,
 * and deserialize reads the flag and string back in the same order. No index entries are produced
 * for these stubs.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPPPDirectiveStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Element type for stub for preprocessor directive nodes
 */
public class CPPPPDirectiveElementType extends CPPStubElementType<CPPPPDirectiveStub, CPPPpDirective> {

    public CPPPPDirectiveElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create element type instance
     *
     * @param debugName Unique id for diagnostic purposes
     * @return instance
     */
    public static CPPPPDirectiveElementType create(String debugName) {
        return new CPPPPDirectiveElementType(debugName);
    }

    @Override
    public @NotNull
    String getExternalId() {
        // Identifies this element type in serialized stub data, so it must stay unique among the
        // stub element types and unchanged once stubs are stored.
        return "hw.cpp.stub.ppDirective";
    }

    @Override
    public CPPPpDirective createPsi(@NotNull CPPPPDirectiveStub stub) {
        return new CPPPpDirectiveImpl(stub, this);
    }

    @Override
    public @NotNull
    CPPPPDirectiveStub createStub(@NotNull CPPPpDirective psi, StubElement<? extends PsiElement> parentStub) {
        return new CPPPPDirectiveStubImpl(parentStub, psi.getIncludeFile());
    }

    @Override
    public void serialize(@NotNull CPPPPDirectiveStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String include = stub.getIncludeFile();
        // A boolean flag comes before the string so that a null include file survives the round
        // trip: it is written as true followed by the text, or as false alone.
        if (include != null) {
            dataStream.writeBoolean(true);
            dataStream.writeUTF(include);
        } else {
            dataStream.writeBoolean(false);
        }
    }

    @Override
    public @NotNull
    CPPPPDirectiveStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        String include = null;
        // Must read exactly what serialize wrote: the flag first, then the string only when the
        // flag is true.
        boolean hasInclude = dataStream.readBoolean();
        if (hasInclude) {
            include = dataStream.readUTF();
        }

        return new CPPPPDirectiveStubImpl(parentStub, include);
    }

    @Override
    public void indexStub(@NotNull CPPPPDirectiveStub stub, @NotNull IndexSink sink) {
        // no indexing needed
    }
}
