// Stand-in for the host's DOM reference contributor (absent from intellij-core): an XML attribute value that is the
// value of a DOM element has the references its converter makes, where that converter (or the one a wrapping
// converter hands the value to) is a CustomReferenceConverter. Registered for XML (host-xml.xml).
package com.intellij.util.xml.impl;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.WrappingConverter;

import org.jetbrains.annotations.NotNull;

public class DomReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(XmlAttributeValue.class), new PsiReferenceProvider() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                if (!(element.getParent() instanceof XmlAttribute)) {
                    return PsiReference.EMPTY_ARRAY;
                }
                GenericAttributeValue value = DomManager.getDomManager(element.getProject())
                    .getDomElement((XmlAttribute) element.getParent());
                DomInvocationHandler handler = DomManagerImpl.getDomInvocationHandler(value);
                Converter<?> converter = handler == null ? null : WrappingConverter.getDeepestConverter(value.getConverter(), value);
                return converter instanceof CustomReferenceConverter
                    ? ((CustomReferenceConverter) converter).createReferences(value, element, handler.convertContext())
                    : PsiReference.EMPTY_ARRAY;
            }
        });
    }
}
