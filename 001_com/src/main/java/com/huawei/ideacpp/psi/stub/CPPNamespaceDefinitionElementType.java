/*
 * Stub element type for C++ namespace definitions. Named namespaces become stubs holding their own
 * name and enclosing namespace, stored and read back in that order. Each one is indexed under
 * NAMESPACE_DEF by its qualified name.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.impl.CPPNamespaceDefinitionImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPNamespaceDefinitionStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CPPNamespaceDefinitionElementType
    extends CPPStubElementType<CPPNamespaceDefinitionStub, CPPNamespaceDefinition> {
    public CPPNamespaceDefinitionElementType(@NotNull String debugName) {
        super(debugName);
    }

    public static CPPNamespaceDefinitionElementType create(String debugName) {
        return new CPPNamespaceDefinitionElementType(debugName);
    }

    @NotNull
    public String getExternalId() {
        return "hw.cpp.stub.namespaceDefinition";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) throws IncorrectOperationException {
        // Unlike the other stub types here, a node that is not a namespace definition throws
        // instead of returning false.
        if (!(node.getPsi() instanceof CPPNamespaceDefinition)) {
            throw new IncorrectOperationException();
        }

        // A namespace without a name gets no stub, which keeps getCPPName non-null for serialize
        // and indexStub.
        return (((CPPNamespaceDefinition) node.getPsi()).getCPPName() != null);
    }

    @Override
    public CPPNamespaceDefinition createPsi(@NotNull CPPNamespaceDefinitionStub stub) {
        return new CPPNamespaceDefinitionImpl(stub, this);
    }

    @Override
    @NotNull
    public CPPNamespaceDefinitionStub createStub(@NotNull CPPNamespaceDefinition psi,
                                                 StubElement<? extends PsiElement> parentStub) {
        return new CPPNamespaceDefinitionStubImpl(parentStub, psi.getCPPName(), psi.getNamespace());
    }

    @Override
    public void serialize(@NotNull CPPNamespaceDefinitionStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // Name first, then enclosing namespace; deserialize reads them in the same order.
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
    }

    @Override
    @NotNull
    public CPPNamespaceDefinitionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        return new CPPNamespaceDefinitionStubImpl(parentStub, name, namespace);
    }

    @Override
    public void indexStub(@NotNull CPPNamespaceDefinitionStub stub, @NotNull IndexSink sink) {
        // Stubs that isPreprocCache accepts are stored but contribute no index keys.
        if (isPreprocCache(stub)) {
            return;
        }

        // The enclosing namespace is joined with the own name. For example, inner declared within
        // outer gives outer then inner before getSimpleName renders the key.
        String fqn = stub.getNamespace().concat(stub.getCPPName()).getSimpleName();
        sink.occurrence(CPPStubIndexKeys.NAMESPACE_DEF, fqn);
    }
}
