/*
 * Stub element type for C++ init declarators, covering typedefs, function declarations and
 * variables outside function bodies. shouldCreateStub limits stubs to named declarators inside a
 * simple declaration. createStub stores a typedef flag and a function flag, plus type texts only
 * for functions. serialize writes those texts only when the function flag is set, and deserialize
 * mirrors that. indexStub files each stub under exactly one of three keys, with the name qualified
 * by namespace and, for direct struct members, the struct name.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPInitDeclaratorImpl;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.stub.impl.CPPInitDeclaratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CPPInitDeclaratorElementType
    extends CPPStubElementType<CPPInitDeclaratorStub, CPPInitDeclarator> {

    public CPPInitDeclaratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    public static CPPInitDeclaratorElementType create(String debugName) {
        return new CPPInitDeclaratorElementType(debugName);
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psiElement = node.getPsi();
        if (!(psiElement instanceof CPPInitDeclarator)) {
            return false;
        }

        CPPInitDeclarator initDeclarator = (CPPInitDeclarator) psiElement;
        // A name is required, because serialize and calculateIndexKey dereference getCPPName
        // without a null check.
        if (initDeclarator.getCPPName() == null) {
            return false;
        }

        CPPSimpleDeclaration declaration = PsiTreeUtil.getParentOfType(initDeclarator, CPPSimpleDeclaration.class);
        if (declaration == null) {
            return false;
        }

        // This check runs before the function-body check, so typedefs get stubs even inside
        // function bodies.
        if (declaration.getDeclarationSpecifiers().isTypedef()) {
            return true;
        }

        // Other declarators get a stub only when no function-like definition encloses them, so
        // locals inside bodies are skipped.
        return PsiTreeUtil.getParentOfType(declaration, FunctionishDefinition.class) == null;
    }

    @NotNull
    public String getExternalId() {
        return "hw.cpp.stub.initdecl";
    }

    @Override
    public CPPInitDeclarator createPsi(@NotNull CPPInitDeclaratorStub stub) {
        return new CPPInitDeclaratorImpl(stub, this);
    }

    @Override
    @NotNull
    public CPPInitDeclaratorStub createStub(@NotNull CPPInitDeclarator psi, StubElement parentStub) {
        CPPSimpleDeclaration declaration = PsiTreeUtil.getParentOfType(psi, CPPSimpleDeclaration.class);
        // If no declaration is found the flag falls back to false, although shouldCreateStub
        // already requires one.
        boolean isTypedef = declaration != null && declaration.getDeclarationSpecifiers().isTypedef();

        boolean isFunction = psi.isFunction();
        // The type texts are null for non-function declarators, which matches the conditional
        // writes in serialize.
        return new CPPInitDeclaratorStubImpl(parentStub, psi.getCPPName(), psi.getNamespace(), isTypedef,
            isFunction, isFunction ? psi.getReturnTypeText() : null, isFunction ? psi.getParamTypesText() : null);
    }

    @Override
    public void serialize(@NotNull CPPInitDeclaratorStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
        dataStream.writeBoolean(stub.isTypedef());
        dataStream.writeBoolean(stub.isFunction());
        // The function flag, written just before, tells deserialize whether to read the two type
        // strings.
        if (stub.isFunction()) {
            dataStream.writeUTF(stub.getReturnTypeText());
            dataStream.writeUTF(stub.getParamTypesText());
        }
    }

    @Override
    @NotNull
    public CPPInitDeclaratorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        boolean isTypedef = dataStream.readBoolean();
        boolean isFunction = dataStream.readBoolean();
        String returnTypeText = null;
        String paramsTypeText = null;
        if (isFunction) {
            returnTypeText = dataStream.readUTF();
            paramsTypeText = dataStream.readUTF();
        }
        return new CPPInitDeclaratorStubImpl(parentStub, name, namespace, isTypedef, isFunction,
            returnTypeText, paramsTypeText);
    }

    @Override
    public void indexStub(@NotNull CPPInitDeclaratorStub stub, @NotNull IndexSink sink) {
        if (isPreprocCache(stub)) {
            return;
        }

        // Typedef takes priority over function, so a typedef of a function type is indexed only
        // under TYPEDEF; each stub gets one key.
        if (stub.isTypedef()) {
            sink.occurrence(CPPStubIndexKeys.TYPEDEF, calculateIndexKey(stub));
        } else if (stub.isFunction()) {
            sink.occurrence(CPPStubIndexKeys.FUNCTION_DECL, calculateIndexKey(stub));
        } else {
            sink.occurrence(CPPStubIndexKeys.GLOBAL_VARIABLE, calculateIndexKey(stub));
        }
    }

    /**
     * Builds the key from the namespace, an optional struct prefix and the name. For example,
     * member x directly inside struct S in namespace ns gives ns, S, x. A declarator whose
     * immediate parent stub is not a struct stub keeps its bare name.
     */
    private String calculateIndexKey(@NotNull CPPInitDeclaratorStub stub) {
        CPPName cppName = stub.getCPPName();
        // Direct members of a struct are keyed by their struct-qualified name
        if (stub.getParentStubOfType(CPPStructSpecifier.class) != null
            && stub.getParentStub() instanceof CPPStructSpecifierStub) {
            cppName = ((CPPStructSpecifierStub)stub.getParentStub()).getCPPName().concat(cppName);
        }
        return stub.getNamespace().concat(cppName).getSimpleName();
    }

}
