// Stand-in for the host's DOM element (absent from intellij-core): an XML tag or attribute seen
// through a DOM interface (DomManager makes the proxies).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

import java.lang.annotation.Annotation;

public interface DomElement {
    /** The tag of this element; for an attribute value, the tag the attribute stands in. */
    @Nullable XmlTag getXmlTag();

    /** The tag, or for an attribute value the attribute. */
    @Nullable XmlElement getXmlElement();

    @Nullable DomElement getParent();

    @Nullable Module getModule();

    /** The annotation on the element's DOM interface (or the getter it was reached by). */
    @Nullable <T extends Annotation> T getAnnotation(Class<T> annotationClass);

    String getXmlElementName();

    boolean isValid();
}
