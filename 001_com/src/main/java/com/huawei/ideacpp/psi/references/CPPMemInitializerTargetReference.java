/*
 * Resolves the target of a constructor member-initializer entry, such as the `x` in `: x(1)`. A
 * decltype target resolves to its struct declaration. A named target is first looked up as a
 * member field by walking scopes. If that fails, it is compared with the enclosing class's own
 * name, and then with the class's base specifiers. A match on the class's own name is a delegating
 * constructor, chosen by overload matching against the initializer arguments. Completion offers no
 * variants.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemInitializerTargetReference extends PsiReferenceBase.Poly<CPPMemInitializerTarget> {
    public CPPMemInitializerTargetReference(@NotNull CPPMemInitializerTarget element) {
        super(element, new TextRange(0, element.getTextLength()), false);
    }

    @Override
    public ResolveResult[] multiResolve(boolean isIncompleteCode) {
        CPPClassOrDecltype classOrDecltype = myElement.getClassOrDecltype();
        CPPDecltypeSpecifier decltypeSpecifier = classOrDecltype.getDecltypeSpecifier();
        // Only a decltype that yields a StructType resolves. Any other decltype type falls through
        // to the empty result at the end.
        if (decltypeSpecifier != null) {
            CPPType type = decltypeSpecifier.asType();
            if (type instanceof StructType) {
                StructSpecifierLike declaration = ((StructType) type).getDeclaration();
                return new ResolveResult[] {new PsiElementResolveResult(declaration)};
            }
        } else {
            CPPName name = CPPName.fromChildren(classOrDecltype.getChildren());
            if (name == null) {
                return ResolveResult.EMPTY_ARRAY;
            }
            // Try member first
            CIdExpressionResolveCollector memberCollector =
                    new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.MEMBER_FIELD);
            // The collector accepts only member fields. Any field it finds wins over base-class
            // and constructor matches, so a field with the same name as a base class resolves to
            // the field.
            ScopeWalker.walkScopes((CPPPsiElement) myElement, memberCollector);
            List<ISymbol> resolution = memberCollector.getResolution();
            if (!resolution.isEmpty()) {
                return ContainerUtil.map2Array(resolution, ResolveResult.class,
                        symbol -> new PsiElementResolveResult(symbol.getPsi()));
            }
            // Try base class next
            CPPStructSpecifier containingStruct = getContainingStruct();
            if (containingStruct == null) {
                return ResolveResult.EMPTY_ARRAY;
            }
            // A target spelled like the class itself is a delegating constructor call, so the
            // result is the constructor overload picked from the initializer arguments.
            if (name.equals(containingStruct.getCPPName())) {   // Search for constructor
                return matchConstructors(containingStruct);
            } else {
                ResolveResult[] result = calcResolveResult(containingStruct, name);
                if (result != null) {
                    return result;
                }
            }
        }
        return ResolveResult.EMPTY_ARRAY;
    }

    private ResolveResult[] calcResolveResult(CPPStructSpecifier containingStruct, CPPName name) {
        CPPBaseClause baseClause = containingStruct.getBaseClause();
        if (baseClause == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // An exact name match, template arguments included, returns at once. Otherwise the code
        // collects the bases whose name, without its template part, equals the target. Exactly one
        // such base resolves; none or several give an empty result. For example, target `Base`
        // with the single base `Base<int>` resolves, but with both `Base<int>` and `Base<char>` it
        // stays unresolved.
        ArrayList<CPPBaseSpecifier> baseSpecifiersFoundWithoutTemplatePart = new ArrayList<>();
        for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
            CPPName baseSpecifierName = baseSpecifier.getClassOrDecltype().getCPPName();
            if (baseSpecifierName == null) {
                continue;
            }
            if (baseSpecifierName.equals(name)) {
                return new ResolveResult[] {new PsiElementResolveResult(baseSpecifier)};
            }
            if (baseSpecifierName.splitTemplatePart().getName().equals(name)) {
                baseSpecifiersFoundWithoutTemplatePart.add(baseSpecifier);
            }
        }
        if (baseSpecifiersFoundWithoutTemplatePart.size() == 1) {
            return new ResolveResult[] {new PsiElementResolveResult(
                    baseSpecifiersFoundWithoutTemplatePart.get(0))};
        }
        return ResolveResult.EMPTY_ARRAY;
    }

    private ResolveResult[] matchConstructors(CPPStructSpecifier containingStruct) {
        // Constructors are matched only when the parent is a mem-initializer. A braced initializer
        // list yields an empty result, and only parenthesized expression lists are matched.
        if (!(myElement.getParent() instanceof CPPMemInitializer)) {
            return ResolveResult.EMPTY_ARRAY;
        }
        CPPMemInitializer memInit = (CPPMemInitializer) myElement.getParent();
        if (memInit.getBracedInitList() != null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // The parenthesized initializer expressions serve as call arguments for overload selection
        // among the struct's constructors.
        PsiElement[] arguments = memInit.getExpressionList().toArray(PsiElement.EMPTY_ARRAY);
        return OverloadUtil.matchOverloads(arguments, containingStruct.getConstructors(), null, false);
    }

    @Nullable
    public CPPStructSpecifier getContainingStruct() {
        // Returns the underlying struct specifier of the nearest enclosing function definition's
        // containing struct. It is null when there is no enclosing function definition or that
        // definition has no containing struct.
        CPPFunctionDefinition functionDefinition =
                PsiTreeUtil.getParentOfType(myElement, CPPFunctionDefinition.class);
        if (functionDefinition == null) {
            return null;
        }
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();
        if (containingStruct == null) {
            return null;
        }
        return containingStruct.getUnderlyingStructSpecifier();
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // No completion variants are offered for initializer targets.
        return new Object[0];
    }
}
