/*
 * Builds, stores and indexes stubs for named struct members, both data members and member
 * functions. shouldCreateStub admits only declarators that have a name. createStub copies the
 * name, the function flag, the return and parameter type text for functions, and the symbol kind.
 * serialize and deserialize write and read those fields in one fixed order. indexStub files each
 * member under a name qualified by its enclosing struct, in the function or member variable index,
 * and skips stubs from the preprocessed header cache.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPStructDeclaratorImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPStructDeclaratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Element type for struct member declarator stubs
 */
public class CPPStructDeclaratorElementType extends CPPStubElementType<CPPStructDeclaratorStub, CPPStructDeclarator> {

    public CPPStructDeclaratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create element type instance
     *
     * @param debugName Unique id for diagnostic purposes
     * @return instance
     */
    public static CPPStructDeclaratorElementType create(String debugName) {
        return new CPPStructDeclaratorElementType(debugName);
    }

    @Override
    public @NotNull
    String getExternalId() {
        return "hw.cpp.stub.structMember";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psi = node.getPsi();
        if (!(psi instanceof CPPStructDeclarator)) {
            return false;
        }

        // only stub members with a valid name
        CPPStructDeclarator structDeclarator = (CPPStructDeclarator) psi;
        // Members with a null name get no stub, which lets serialize and indexStub call
        // getCPPName() without a null check.
        return structDeclarator.getCPPName() != null;
    }


    @Override
    public CPPStructDeclarator createPsi(@NotNull CPPStructDeclaratorStub stub) {
        return new CPPStructDeclaratorImpl(stub, this);
    }

    @Override
    public @NotNull
    CPPStructDeclaratorStub createStub(@NotNull CPPStructDeclarator psi, StubElement<? extends PsiElement> parentStub) {
        // Type text is captured only for functions; for data members both strings stay null, which
        // matches the serialized form, where they are left out.
        boolean isFunction = psi.isFunction();

        return new CPPStructDeclaratorStubImpl(
                parentStub,
                psi.getCPPName(),
                isFunction,
                isFunction ? psi.getReturnTypeText() : null,
                isFunction ? psi.getParamTypesText() : null,
                psi.getSymbolKind()
        );
    }

    @Override
    public void serialize(@NotNull CPPStructDeclaratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        stub.getCPPName().serialize(dataStream);
        dataStream.writeBoolean(stub.isFunction());
        // The two type strings are written only when the function flag is true, so deserialize
        // must test the same flag before reading them.
        if (stub.isFunction()) {
            dataStream.writeUTF(stub.getReturnTypeText());
            dataStream.writeUTF(stub.getParamTypesText());
        }
        // The symbol kind is stored by its enum constant name and restored with valueOf, so
        // renaming a SymbolKind constant makes a stored old name throw IllegalArgumentException on
        // reading.
        dataStream.writeName(stub.getSymbolKind().name());
    }

    @Override
    public @NotNull
    CPPStructDeclaratorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        boolean isFunction = dataStream.readBoolean();
        String returnTypeText = null;
        String paramsTypeText = null;
        if (isFunction) {
            returnTypeText = dataStream.readUTF();
            paramsTypeText = dataStream.readUTF();
        }
        SymbolKind symbolKind = SymbolKind.valueOf(dataStream.readNameString());
        return new CPPStructDeclaratorStubImpl(parentStub, name, isFunction, returnTypeText, paramsTypeText, symbolKind);
    }

    @Override
    public void indexStub(@NotNull CPPStructDeclaratorStub stub, @NotNull IndexSink sink) {
        // Stubs whose file comes from the preprocessed header cache folder return early, so cached
        // headers add no member entries.
        if (isPreprocCache(stub)) {
            return;
        }

        CPPStructSpecifier enclosingStruct = stub.getParentStubOfType(CPPStructSpecifier.class);
        // A member with no enclosing struct stub is not indexed at all.
        if (enclosingStruct != null) {
            // Consider Namespace information, but
            // member from friend declaration are not declared in struct's namespace
            String qualifiedName;
            // A friend member is keyed by its own simple name only. Any other member is keyed by
            // the simple name of the struct's namespace, the struct name and the member name
            // concatenated, so member m of struct S in namespace N gets the key from N, S and m
            // combined.
            if (stub.getSymbolKind() == SymbolKind.FRIEND) {
                qualifiedName = stub.getCPPName().getSimpleName();
            } else {
                qualifiedName = enclosingStruct.getNamespace().concat(enclosingStruct.getCPPName())
                        .concat(stub.getCPPName()).getSimpleName();
            }

            // Functions go to the function declaration index and everything else to the member
            // variable index, both under the same qualified key.
            if (stub.isFunction()) {
                sink.occurrence(CPPStubIndexKeys.FUNCTION_DECL, qualifiedName);
            } else {
                sink.occurrence(CPPStubIndexKeys.MEMBER_VARIABLE, qualifiedName);
            }
        }
    }
}
