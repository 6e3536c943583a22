package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

/**
 * An element that can be converted to a CPPType.
 */
public interface TypeProvider {
    CPPType asType();

    @Nullable
    static CPPType resolveTypeUsingReference(PsiReference r) {
        if (r != null) {
            PsiElement resolution = r.resolve();
            if (resolution instanceof TypeProvider) {
                return ((TypeProvider) resolution).asType();
            } else if (resolution instanceof Declarator) {
                return ((Declarator) resolution).getTypeOfDeclarator();
            }
        }
        return null;
    }

    /**
     * False for a null name. Otherwise true if any symbol found by walking scopes from start is a
     * class, enum or alias. Other kinds, such as variables, do not count.
     */
    static boolean isType(CPPPsiElement start, CPPName name) {
        if (name == null) {
            return false;
        }

        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.DEFAULT);
        ScopeWalker.walkScopes(start, collector);

        return collector.getResolution().stream()
                .map(ISymbol::getKind)
                .anyMatch(it -> it == SymbolKind.CLASS || it == SymbolKind.ENUM || it == SymbolKind.ALIAS);
    }

    /**
     * Applies the array and pointer parts of an abstract declarator to a type.
     *
     * @param type            the base type from a specifier object
     * @param abstractDeclare the abstract declarator, may be null
     * @return the transformed type, using the syntactic information from the abstract declarator
     */
    static CPPType applyAbstractDeclarator(CPPType type, CPPAbstractDeclarator abstractDeclare) {
        if (abstractDeclare == null) {
            return type;
        }

        // Pointer layers are applied before array layers, as in SimplishDeclarator. One pointer and
        // one array suffix give ArrayType(pointer to type); the suffixes sit in the last pointer part.
        CPPDirectAbstractDeclarator adeclarator = abstractDeclare.getDirectAbstractDeclarator();
        for (CPPPointerAbstractDeclarator ptr = abstractDeclare.getPointerAbstractDeclarator(); ptr != null; ptr = ptr.getPointerAbstractDeclarator()) {
            type = ptr.getPointerOperator().applyToType(type);
            if (ptr.getDirectAbstractDeclarator() != null) {
                adeclarator = ptr.getDirectAbstractDeclarator();
            }
        }

        if (adeclarator != null) {
            int numDeclarations = adeclarator.getDirectAbstractDeclaratorArrayList().size();
            for (int i = 0; i < numDeclarations; i++) {
                type = new ArrayType(type);
            }
        }
        return type;
    }
}
