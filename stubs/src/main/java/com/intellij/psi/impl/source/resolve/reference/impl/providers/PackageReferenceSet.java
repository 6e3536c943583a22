// Stand-in for the Java plug-in's PackageReferenceSet: the references of a dotted package name in an element, one a
// segment (com, example, app), each resolving to the package its segments up to it name.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PackageReferenceSet {
    private final String myPackageName;

    private final PsiElement myElement;

    private final List<PsiPackageReference> myReferences = new ArrayList<>();

    public PackageReferenceSet(@NotNull String packageName, @NotNull PsiElement element, int startInElement) {
        myPackageName = packageName;
        myElement = element;
        int start = 0;
        int index = 0;
        while (start <= packageName.length()) {
            int end = packageName.indexOf('.', start);
            if (end < 0) {
                end = packageName.length();
            }
            myReferences.add(createReference(TextRange.create(startInElement + start, startInElement + end), index++));
            start = end + 1;
        }
    }

    protected @NotNull PsiPackageReference createReference(TextRange range, int index) {
        return new PsiPackageReference(this, range, index);
    }

    public @NotNull PsiElement getElement() {
        return myElement;
    }

    public @NotNull List<PsiPackageReference> getReferences() {
        return myReferences;
    }

    public PsiReference @NotNull [] getPsiReferences() {
        return myReferences.toArray(PsiReference.EMPTY_ARRAY);
    }

    /** The package name up to the end of the segment of that index (com.example for 1). */
    @NotNull
    String getQualifiedName(int index) {
        String[] segments = myPackageName.split("\\.", -1);
        return String.join(".", java.util.Arrays.copyOfRange(segments, 0, Math.min(index + 1, segments.length)));
    }
}
