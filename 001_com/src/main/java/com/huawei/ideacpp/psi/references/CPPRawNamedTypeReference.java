/*
 * Resolves a named type by its template-stripped name through the inherited unqualified lookup.
 * When the target has a template declaration and the written name carries template arguments, it
 * returns an instantiation of that target. multiResolve is not overridden, so there is no
 * constructor overload matching here, unlike the named-type reference used in new-expressions.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPRawNamedTypeReference extends CPPUnqualifiedReference<CPPNamedType>{
    public CPPRawNamedTypeReference(@NotNull CPPNamedType element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        CPPName name = myElement.getCPPName();
        return name == null ? null : name.splitTemplatePart().getName();
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return resolveWithTypeContext(null);
    }

    @Nullable
    public PsiElement resolveWithTypeContext(Map<PsiElement, CPPType> typeContext) {
        // Poly.resolve yields an element only when lookup gives exactly one result, so an
        // ambiguous name resolves to null.
        PsiElement resolve = super.resolve();
        if (!(resolve instanceof CPPPsiElement)) return null;
        CPPName name = myElement.getCPPName();
        CPPTemplateDeclaration instantiatingPsi = ((CPPPsiElement) resolve).getTemplateDeclaration();
        // A null name does not return early here; it only skips instantiation, so the plain
        // resolved element comes back.
        CPPTemplateArgument[] templateArguments = name != null ? name.splitTemplatePart().getTemplateArguments() : null;
        if (templateArguments == null || instantiatingPsi == null) return resolve;
        return InstantiatedPsiElement.instantiate((CPPPsiElement)resolve, instantiatingPsi, templateArguments, typeContext);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // Only the last child is renamed, and only if it is a PsiNamedElement.
        PsiElement[] children = myElement.getChildren();
        PsiElement lastChild = children[children.length - 1];
        if (lastChild instanceof PsiNamedElement e)
            e.setName(newElementName);
        return myElement;
    }
}
