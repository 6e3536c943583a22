/*
 * Builds, stores and indexes stubs for named struct, union and class specifiers. createStub
 * collects the name, the namespace, the base class names, the struct, union and class flags, and
 * whether a body is present. serialize and deserialize move those fields in one fixed order, with
 * the base names preceded by their count. indexStub records types that have a body under their
 * namespace-qualified name, and records each base type name, skipping stubs from the preprocessed
 * header cache.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPStructSpecifierImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPStructSpecifierStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Element type for struct specifier stubs
 */
public class CPPStructSpecifierElementType extends CPPStubElementType<CPPStructSpecifierStub, CPPStructSpecifier> {

    public CPPStructSpecifierElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * Create element type instance
     *
     * @param debugName Unique id for diagnostic purposes
     * @return instance
     */
    public static CPPStructSpecifierElementType create(String debugName) {
        return new CPPStructSpecifierElementType(debugName);
    }

    @Override
    public @NotNull
    String getExternalId() {
        return "hw.cpp.stub.struct";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psi = node.getPsi();
        if (!(psi instanceof CPPStructSpecifier)) {
            return false;
        }

        // only stub struct with a valid name
        CPPStructSpecifier structNode = (CPPStructSpecifier) psi;
        // Unnamed specifiers get no stub, so serialize and indexStub can call getCPPName() on any
        // stub without a null check.
        return structNode.getCPPName() != null;
    }

    @Override
    public CPPStructSpecifier createPsi(@NotNull CPPStructSpecifierStub stub) {
        return new CPPStructSpecifierImpl(stub, this);
    }

    /**
     * Get names of base classes from PSI
     *
     * @param psi Psi node
     * @return list of names
     */
    private List<CPPName> getBaseTypeNames(CPPStructSpecifier psi) {
        CPPBaseClause baseClause = psi.getBaseClause();
        if (baseClause == null) {
            return Collections.emptyList();
        }
        List<CPPName> baseTypeNames = new ArrayList<>(baseClause.getBaseSpecifierList().size());
        for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
            // prefer the qualified name of the resolved base class,
            // fall back to the name written in the base specifier
            PsiReference reference = baseSpecifier.getReference();
            // A base specifier without a reference is dropped entirely, so the list can hold fewer
            // names than there are base specifiers.
            if (reference == null) {
                continue;
            }
            PsiElement resolved = reference.resolve();
            // When the reference resolves to a struct specifier, that struct's namespace and name
            // are concatenated. Otherwise, including when resolve returns null, the name written
            // in the base specifier is used if it is not null.
            if (resolved instanceof CPPStructSpecifier) {
                CPPStructSpecifier superClass = (CPPStructSpecifier) resolved;
                CPPName superClassName = superClass.getNamespace().concat(superClass.getCPPName());
                baseTypeNames.add(superClassName);
            } else {
                CPPName typeName = baseSpecifier.getClassOrDecltype().getCPPName();
                if (typeName != null) {
                    baseTypeNames.add(typeName);
                }
            }
        }
        return baseTypeNames;
    }

    @Override
    public @NotNull
    CPPStructSpecifierStub createStub(@NotNull CPPStructSpecifier psi, StubElement<? extends PsiElement> parentStub) {
        // hasBody comes from whether the node has a struct body, so a specifier written without
        // one yields false and is later left out of the struct type index.
        return new CPPStructSpecifierStubImpl(
                parentStub,
                psi.getCPPName(),
                psi.getNamespace(),
                getBaseTypeNames(psi),
                psi.isStruct(),
                psi.isUnion(),
                psi.isClass(),
                psi.getStructBody() != null
        );
    }

    @Override
    public void serialize(@NotNull CPPStructSpecifierStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
        // The list size is written first so that deserialize knows how many names to read. The
        // four flags follow in a fixed order that deserialize must mirror.
        dataStream.writeInt(stub.getBaseTypeNames().size());
        for (CPPName baseTypeName : stub.getBaseTypeNames()) {
            baseTypeName.serialize(dataStream);
        }
        dataStream.writeBoolean(stub.isStruct());
        dataStream.writeBoolean(stub.isUnion());
        dataStream.writeBoolean(stub.isClass());
        dataStream.writeBoolean(stub.hasBody());
    }

    @Override
    public @NotNull
    CPPStructSpecifierStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        // Reads the count written by serialize and then exactly that many names. Reading the
        // booleans in any other order would swap the struct, union, class and body flags.
        int numBaseTypeNames = dataStream.readInt();
        List<CPPName> baseTypeNames = new ArrayList<>(numBaseTypeNames);
        for (int i = 0; i < numBaseTypeNames; i++) {
            baseTypeNames.add(CPPName.deserialize(dataStream));
        }
        boolean isStruct = dataStream.readBoolean();
        boolean isUnion = dataStream.readBoolean();
        boolean isClass = dataStream.readBoolean();
        boolean hasBody = dataStream.readBoolean();
        return new CPPStructSpecifierStubImpl(parentStub, name, namespace, baseTypeNames, isStruct, isUnion, isClass, hasBody);
    }

    @Override
    public void indexStub(@NotNull CPPStructSpecifierStub stub, @NotNull IndexSink sink) {
        // Stubs from the preprocessed header cache folder add no index entries.
        if (isPreprocCache(stub)) {
            return;
        }

        // Only specifiers with a body go into the struct type index, keyed by the simple name of
        // the namespace concatenated with the type name.
        if (stub.hasBody()) {
            String qualifiedName = stub.getNamespace().concat(stub.getCPPName()).getSimpleName();
            sink.occurrence(CPPStubIndexKeys.STRUCT_TYPE, qualifiedName);
        }
        // Base names are indexed for every stub that reaches this point, with or without a body,
        // each under its own simple name, so a class with two bases adds two entries.
        for (CPPName baseTypeName : stub.getBaseTypeNames()) {
            sink.occurrence(CPPStubIndexKeys.STRUCT_TYPE_BASE, baseTypeName.getSimpleName());
        }
    }
}
