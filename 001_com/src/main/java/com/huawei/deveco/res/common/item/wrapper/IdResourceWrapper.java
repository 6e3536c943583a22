/*
 * Wraps an XML attribute value so it can be handled as an id resource, forwarding its value text,
 * text range and element processing to the wrapped value. Equality and hashing follow the wrapped
 * element, so two wrappers around the same value match as map keys or set members.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * PsiElement
 */
public class IdResourceWrapper extends ResourceWrapperBase implements XmlAttributeValue {
    private final XmlAttributeValue myWrappedElement;

    /**
     * IdResourceWrapper
     *
     * @param wrapperElement wrapper element
     */
    public IdResourceWrapper(@NotNull final XmlAttributeValue wrapperElement) {
        super(wrapperElement);
        this.myWrappedElement = wrapperElement;
    }

    @Override
    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals an IdResourceWrapper, even
        // one around the same value.
        if (ob == null || this.getClass() != ob.getClass()) {
            return false;
        }
        IdResourceWrapper that = (IdResourceWrapper) ob;
        return this.myWrappedElement.equals(that.myWrappedElement);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal wrappers share one wrapped element and therefore one hash
        // code.
        return this.myWrappedElement.hashCode();
    }

    /**
     * string getValue
     *
     * @return String
     */
    @NotNull
    @Override
    public String getValue() {
        return this.myWrappedElement.getValue();
    }

    /**
     * getValueTextRange
     *
     * @return TextRange
     */
    @Override
    public TextRange getValueTextRange() {
        return this.myWrappedElement.getValueTextRange();
    }

    /**
     * processElements
     *
     * @param processor processor
     * @param psiElement element
     * @return boolean
     */
    @Override
    public boolean processElements(PsiElementProcessor processor, PsiElement psiElement) {
        return this.myWrappedElement.processElements(processor,psiElement);
    }
}
