/*
 * Stand-in for the IDE's JDOM serialiser, which the served core's com.intellij.configurationStore.XmlSerializer loads by
 * this name and which the core does not ship: settings states (ArkTsCompletionSettings) are written into and read from
 * their XML elements by the core's own bean serialiser, com.intellij.util.xmlb.XmlSerializer.
 */
package com.intellij.configurationStore;

import com.intellij.util.xmlb.BeanBinding;
import com.intellij.util.xmlb.DomAdapter;
import com.intellij.util.xmlb.SerializationFilter;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;

import org.jdom.Element;

import java.net.URL;

/**
 * Hands every call to the core's bean serialiser, com.intellij.util.xmlb.XmlSerializer.
 */
public final class JdomSerializerImpl implements JdomSerializer {
    @Override
    public <T> Element serialize(T object, SerializationFilter filter, boolean createElementIfEmpty) {
        Element element = com.intellij.util.xmlb.XmlSerializer.serialize(object,
            filter == null ? getDefaultSerializationFilter() : filter);
        return element == null && createElementIfEmpty ? new Element("state") : element;
    }

    @Override
    public void serializeObjectInto(Object object, Element target, SerializationFilter filter) {
        com.intellij.util.xmlb.XmlSerializer.serializeInto(object, target,
            filter == null ? getDefaultSerializationFilter() : filter);
    }

    @Override
    public <T, E> T deserialize(E element, Class<T> type, DomAdapter<E> adapter) {
        // Only JDOM elements are read in this stub, while the IDE's serialiser reads other element
        // kinds through the adapter.
        if (!(element instanceof Element)) {
            throw new UnsupportedOperationException("only JDOM elements are read here");
        }
        return com.intellij.util.xmlb.XmlSerializer.deserialize((Element) element, type);
    }

    @Override
    public void deserializeInto(Object object, Element element) {
        com.intellij.util.xmlb.XmlSerializer.deserializeInto(object, element);
    }

    @Override
    public <T> T deserialize(URL url, Class<T> type) {
        return com.intellij.util.xmlb.XmlSerializer.deserialize(url, type);
    }

    @Override
    public SkipDefaultsSerializationFilter getDefaultSerializationFilter() {
        return new SkipDefaultsSerializationFilter();
    }

    /**
     * Has an empty body in this stub, unlike the IDE's serialiser, which clears its cached
     * bindings.
     */
    @Override
    public void clearSerializationCaches() {
    }

    @Override
    public <T> BeanBinding getBeanBinding(Class<T> type) {
        return com.intellij.util.xmlb.XmlSerializer.getBeanBinding(type);
    }
}
