// Stand-in for the host's DOM extender bean (absent from intellij-core): <dom.extender domClass="..." extenderClass="..."/>;
// extends the DOM elements of domClass and its subtypes with the extender's attributes.
package com.intellij.util.xml.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.util.xml.reflect.DomExtender;
import com.intellij.util.xml.reflect.DomExtension;

import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.Map;

public class DomExtenderEP {
    public static final ExtensionPointName<DomExtenderEP> EP_NAME = ExtensionPointName.create("com.intellij.dom.extender");

    public String domClass;

    public String extenderClass;

    /** The attributes the extenders of the element's class add to it, by local name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<String, AttributeExtension> attributeExtensions(Class<?> type, DomElement element) {
        Map<String, AttributeExtension> attributes = new LinkedHashMap<>();
        for (DomExtenderEP ep : EP_NAME.getExtensionList()) {
            try {
                ClassLoader loader = type.getClassLoader();
                if (!Class.forName(ep.domClass, false, loader).isAssignableFrom(type)) {
                    continue;
                }
                DomExtender extender = (DomExtender) Class.forName(ep.extenderClass, true, loader)
                    .getDeclaredConstructor().newInstance();
                extender.registerExtensions(element, (name, parameterType) -> {
                    AttributeExtension extension = new AttributeExtension(name);
                    attributes.putIfAbsent(name.getLocalName(), extension);
                    return extension;
                });
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot run the DOM extender " + ep.extenderClass, e);
            }
        }
        return attributes;
    }

    /** An attribute an extender added, with its converter; the description of the attribute's name. */
    public static final class AttributeExtension implements DomExtension, DomAttributeChildDescription<Object> {
        final XmlName name;

        Converter<?> converter;

        AttributeExtension(XmlName name) {
            this.name = name;
        }

        @Override
        public DomExtension setConverter(Converter<?> converter, boolean soft) {
            // The soft flag is dropped here, whereas the host's DOM extension records it with the
            // converter.
            this.converter = converter;
            return this;
        }

        @Override
        public DomExtension addCustomAnnotation(Annotation annotation) {
            // The annotation is discarded in this stub, whereas the host's DOM extension keeps it
            // as a custom annotation of the described child.
            return this;
        }

        @Override
        public XmlName getXmlName() {
            return name;
        }

        @Override
        public boolean isValid() {
            return true;
        }
    }
}
