/*
 * Stub element type for enumerators, taking the same steps as the enum stub type but storing only
 * the enumerator's name. Only enumerators with a name get a stub, and a stub serializes just that
 * name. Each stub outside the preprocessor cache is indexed under its simple name.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.impl.CPPEnumeratorImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPEnumeratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Element type for enumerator stubs
 */
public class CPPEnumeratorElementType extends CPPStubElementType<CPPEnumeratorStub, CPPEnumerator> {

    public CPPEnumeratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create element type instance
     *
     * @param debugName Unique id for diagnostic purposes
     * @return instance
     */
    public static CPPEnumeratorElementType create(String debugName) {
        return new CPPEnumeratorElementType(debugName);
    }

    @Override
    public @NotNull
    String getExternalId() {
        // Stored stubs are matched to their element type by this external id, so it must stay
        // unique and unchanged.
        return "hw.cpp.stub.enumerator";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psi = node.getPsi();
        // An enumerator whose name is null gets no stub, so serialize never receives a stub
        // without a name.
        return psi instanceof CPPEnumerator && ((CPPEnumerator) psi).getCPPName() != null;
    }

    @Override
    public CPPEnumerator createPsi(@NotNull CPPEnumeratorStub stub) {
        return new CPPEnumeratorImpl(stub, this);
    }

    @Override
    public @NotNull
    CPPEnumeratorStub createStub(@NotNull CPPEnumerator psi, StubElement<? extends PsiElement> parentStub) {
        return new CPPEnumeratorStubImpl(parentStub, psi.getCPPName());
    }

    @Override
    public void serialize(@NotNull CPPEnumeratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // Only the name is written, so deserialize must read back exactly this one field.
        stub.getCPPName().serialize(dataStream);
    }

    @Override
    public @NotNull
    CPPEnumeratorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        return new CPPEnumeratorStubImpl(parentStub, name);
    }

    @Override
    public void indexStub(@NotNull CPPEnumeratorStub stub, @NotNull IndexSink sink) {
        // Stubs from the preprocessor cache are not indexed.
        if (isPreprocCache(stub)) {
            return;
        }
        // The key is the simple name alone, with no enclosing enum or namespace in it.
        sink.occurrence(CPPStubIndexKeys.ENUMERATOR, stub.getCPPName().getSimpleName());
    }
}
