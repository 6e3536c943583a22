// Stand-in for the host's DOM converter that makes the references of the values it converts (absent from
// intellij-core): asked by the DOM's reference provider (DomReferenceContributor) for an XML value's references.
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public interface CustomReferenceConverter<T> {
    PsiReference[] createReferences(GenericDomValue<T> value, PsiElement element, ConvertContext context);
}
