// Stand-in for the Java plug-in's PsiPackageReference: a segment of a dotted package name, resolving to the package
// of the project (JavaPsiFacade) that the name up to it names; a rename of the package rewrites the segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

public class PsiPackageReference extends PsiPolyVariantReferenceBase<PsiElement> {
    private final PackageReferenceSet myReferenceSet;

    private final int myIndex;

    public PsiPackageReference(@NotNull PackageReferenceSet set, TextRange range, int index) {
        super(set.getElement(), range, false);
        myReferenceSet = set;
        myIndex = index;
    }

    public @NotNull PackageReferenceSet getReferenceSet() {
        return myReferenceSet;
    }

    @Override
    public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        JavaPsiFacade facade = JavaPsiFacade.getInstance(getElement().getProject());
        PsiPackage psiPackage = facade == null ? null : facade.findPackage(myReferenceSet.getQualifiedName(myIndex));
        return psiPackage == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[] {new PsiElementResolveResult(psiPackage)};
    }
}
