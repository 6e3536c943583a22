/*
 * Stub element type for enum specifiers. It decides which enums get stubs, turns PSI into stubs
 * holding a name and a namespace, writes and reads those two fields, and records each stub in the
 * enum-type index. Stubs are made only for enums with a name. Deserialization reads the fields in
 * the same order that serialization writes them.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.impl.CPPEnumSpecifierImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPEnumSpecifierStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Element type for enum specifier stubs
 */
public class CPPEnumSpecifierElementType extends CPPStubElementType<CPPEnumSpecifierStub, CPPEnumSpecifier> {

    public CPPEnumSpecifierElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create element type instance
     *
     * @param debugName Unique id for diagnostic purposes
     * @return instance
     */
    public static CPPEnumSpecifierElementType create(String debugName) {
        return new CPPEnumSpecifierElementType(debugName);
    }

    @Override
    public @NotNull
    String getExternalId() {
        // The external id must stay unique among stub element types and must not change, since
        // stored stubs are matched to their element type by it.
        return "hw.cpp.stub.enum";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // only named enums get a stub
        PsiElement psi = node.getPsi();
        return psi instanceof CPPEnumSpecifier && ((CPPEnumSpecifier) psi).getCPPName() != null;
    }

    @Override
    public CPPEnumSpecifier createPsi(@NotNull CPPEnumSpecifierStub stub) {
        // Rebuilds the PSI element directly from a stub, without parsing the file.
        return new CPPEnumSpecifierImpl(stub, this);
    }

    @Override
    public @NotNull
    CPPEnumSpecifierStub createStub(@NotNull CPPEnumSpecifier psi, StubElement<? extends PsiElement> parentStub) {
        // The name passed here is non-null, since shouldCreateStub rejects enums without one.
        return new CPPEnumSpecifierStubImpl(parentStub, psi.getCPPName(), psi.getNamespace());
    }

    @Override
    public void serialize(@NotNull CPPEnumSpecifierStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // The name is written first, then the namespace; deserialize reads them back in this
        // order, so the two methods must change together.
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
    }

    @Override
    public @NotNull
    CPPEnumSpecifierStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        return new CPPEnumSpecifierStubImpl(parentStub, name, namespace);
    }

    @Override
    public void indexStub(@NotNull CPPEnumSpecifierStub stub, @NotNull IndexSink sink) {
        // Stubs from the preprocessor cache are skipped, so they add no index entries.
        if (isPreprocCache(stub)) {
            return;
        }
        // The index key comes from the namespace joined with the enum's name, reduced to its
        // simple name.
        sink.occurrence(CPPStubIndexKeys.ENUM_TYPE, stub.getNamespace().concat(stub.getCPPName()).getSimpleName());
    }
}
