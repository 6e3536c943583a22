/*
 * Stub element type for C++ function definitions, which turns named definitions into stubs and
 * writes them to and reads them from stub storage. createStub captures the name, enclosing
 * namespace, optional containing struct name, return and parameter type texts, symbol kind and
 * whether the definition sits inside a struct body. serialize and deserialize must keep the same
 * field order. indexStub records each definition under FUNCTION_DEF by its qualified name. A
 * member defined outside its class body is also recorded under OUT_OF_BODY_FUNCTION_DEFINITION.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPFunctionDefinitionImpl;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.impl.CPPFunctionDefinitionStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CPPFunctionDefinitionElementType
    extends CPPStubElementType<CPPFunctionDefinitionStub, CPPFunctionDefinition> {
    public CPPFunctionDefinitionElementType(@NotNull String debugName) {
        super(debugName);
    }

    public static CPPFunctionDefinitionElementType create(String debugName) {
        return new CPPFunctionDefinitionElementType(debugName);
    }

    @NotNull
    public String getExternalId() {
        // The ID names this stub type in stored stub data, so it must stay unique among the
        // plugin's element types.
        return "hw.cpp.stub.funcdef";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psiElement = node.getPsi();
        if (!(psiElement instanceof CPPFunctionDefinition)) {
            return false;
        }

        CPPFunctionDefinition psi = (CPPFunctionDefinition) psiElement;
        // Only named definitions get a stub, which keeps getCPPName non-null when serialize and
        // indexStub use it without a null check.
        return psi.getCPPName() != null;
    }

    @Override
    public CPPFunctionDefinition createPsi(@NotNull CPPFunctionDefinitionStub stub) {
        return new CPPFunctionDefinitionImpl(stub, this);
    }

    @Override
    @NotNull
    public CPPFunctionDefinitionStub createStub(@NotNull CPPFunctionDefinition psi,
                                                StubElement<? extends PsiElement> parentStub) {
        StructSpecifierLike containingStruct = psi.getContainingStruct();
        CPPName structName = containingStruct != null ? containingStruct.getCPPName() : null;
        // This is a lexical check for an enclosing struct specifier, kept apart from the
        // containing struct. indexStub uses the pair to tell in-body member definitions from
        // out-of-body ones.
        boolean isInsideClass = PsiTreeUtil.getParentOfType(psi, CPPStructSpecifier.class) != null;
        return new CPPFunctionDefinitionStubImpl(parentStub, psi.getCPPName(), psi.getNamespace(), structName,
            psi.getReturnTypeText(), psi.getParamTypesText(), psi.getSymbolKind(), isInsideClass);
    }

    @Override
    public void serialize(@NotNull CPPFunctionDefinitionStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        // Fields are written in the exact order deserialize reads them. The struct name is
        // optional, so a presence flag goes before it.
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
        CPPName structName = stub.getContainingStructName();
        dataStream.writeBoolean(structName != null);
        if (structName != null) {
            structName.serialize(dataStream);
        }
        // Both type texts are written unconditionally, so they must be non-null here;
        // DataOutput-style writeUTF cannot encode null.
        dataStream.writeUTF(stub.getReturnTypeText());
        dataStream.writeUTF(stub.getParamTypesText());
        // The kind is stored as its enum constant name and read back with valueOf, so renaming a
        // SymbolKind constant makes older stub data fail to load.
        dataStream.writeName(stub.getSymbolKind().name());
        dataStream.writeBoolean(stub.isInsideClass());
    }

    @Override
    @NotNull
    public CPPFunctionDefinitionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        boolean hasStructName = dataStream.readBoolean();
        CPPName structName = hasStructName ? CPPName.deserialize(dataStream) : null;
        String returnTypeText = dataStream.readUTF();
        String paramTypesText = dataStream.readUTF();
        SymbolKind kind = SymbolKind.valueOf(dataStream.readNameString());
        boolean isInsideTheClass = dataStream.readBoolean();
        return new CPPFunctionDefinitionStubImpl(parentStub, name, namespace, structName,
            returnTypeText, paramTypesText, kind, isInsideTheClass);
    }

    @Override
    public void indexStub(@NotNull CPPFunctionDefinitionStub stub, @NotNull IndexSink sink) {
        if (isPreprocCache(stub)) {
            return;
        }

        // The key is built as namespace, then the struct name only for in-body definitions, then
        // the function name. For example, f defined inside struct S in namespace ns becomes ns, S,
        // f before getSimpleName renders it.
        CPPName name = stub.getNamespace();
        CPPName functionName = stub.getCPPName();

        if (stub.getContainingStructName() != null && stub.isInsideClass()) {
            name = name.concat(stub.getContainingStructName());
        }
        name = name.concat(functionName);

        String fqn = name.getSimpleName();
        sink.occurrence(CPPStubIndexKeys.FUNCTION_DEF, fqn);

        // Member functions defined outside their class body are also indexed by the name's tail
        if (stub.getContainingStructName() != null && !stub.isInsideClass()) {
            // When there is no tail, indexing stops with only the FUNCTION_DEF key recorded.
            CPPName structFqn = name.getTail();
            if (structFqn == null) {
                return;
            }
            sink.occurrence(CPPStubIndexKeys.OUT_OF_BODY_FUNCTION_DEFINITION, structFqn.getSimpleName());
        }
    }
}
