// Stand-in for the host's XML descriptor of a DOM element (absent from intellij-core): the child
// tags and attributes a tag may hold, as the getters of its DOM interface declare them (and its DOM extenders add).
package com.intellij.xml.impl.dom;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTagList;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DomElementXmlDescriptor implements XmlElementDescriptor {
    private final String myName;
    private final Class<?> myType;
    private final DomElement myElement;

    public DomElementXmlDescriptor(@NotNull DomElement domElement) {
        this(domElement.getXmlElementName(), typeOf(domElement), domElement);
    }

    private DomElementXmlDescriptor(String name, Class<?> type, DomElement element) {
        myName = name;
        myType = type;
        myElement = element;
    }

    private static Class<?> typeOf(DomElement element) {
        for (Class<?> type : element.getClass().getInterfaces()) {
            if (DomElement.class.isAssignableFrom(type)) {
                return type;
            }
        }
        return DomElement.class;
    }

    /** The child tags the DOM interface's getters declare, by tag name. */
    private Map<String, Class<?>> childTags() {
        Map<String, Class<?>> children = new LinkedHashMap<>();
        // Example: a getter getPlugins() returning List<Plugin> gives the child tag plugin by
        // unpluralizing, unless @SubTagList names it. getBuild() returning a DomElement type gives
        // build. Getters declared under com.intellij.util.xml, such as getParent, are skipped.
        for (Method getter : myType.getMethods()) {
            if (getter.getParameterCount() != 0 || !getter.getName().startsWith("get")
                || getter.getDeclaringClass().getName().startsWith("com.intellij.util.xml.")) {
                continue;
            }
            String derived = StringUtil.decapitalize(getter.getName().substring(3));
            if (List.class.isAssignableFrom(getter.getReturnType())) {
                Class<?> element = typeArgument(getter.getGenericReturnType());
                SubTagList list = getter.getAnnotation(SubTagList.class);
                if (element != null && DomElement.class.isAssignableFrom(element)) {
                    children.put(list != null && !list.value().isEmpty() ? list.value() : StringUtil.unpluralize(derived), element);
                }
            } else if (DomElement.class.isAssignableFrom(getter.getReturnType())
                && !GenericAttributeValue.class.isAssignableFrom(getter.getReturnType())) {
                children.put(derived, getter.getReturnType());
            }
        }
        return children;
    }

    private List<String> attributeNames() {
        List<String> names = new ArrayList<>();
        for (Method getter : myType.getMethods()) {
            if (getter.getParameterCount() == 0 && GenericAttributeValue.class.isAssignableFrom(getter.getReturnType())) {
                Attribute attribute = getter.getAnnotation(Attribute.class);
                names.add(attribute != null && !attribute.value().isEmpty() ? attribute.value()
                    : StringUtil.decapitalize(getter.getName().substring(3)));
            }
        }
        return names;
    }

    private static Class<?> typeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof Class ? (Class<?>) argument : null;
        }
        return null;
    }

    @Override
    public String getQualifiedName() {
        return myName;
    }

    @Override
    public String getDefaultName() {
        return myName;
    }

    @Override
    public XmlElementDescriptor[] getElementsDescriptors(XmlTag context) {
        List<XmlElementDescriptor> descriptors = new ArrayList<>();
        childTags().forEach((name, type) -> descriptors.add(new DomElementXmlDescriptor(name, type, null)));
        return descriptors.toArray(new XmlElementDescriptor[0]);
    }

    @Override
    public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
        DomElement child = DomManager.getDomManager(childTag.getProject()).getDomElement(childTag);
        return child == null ? null : new DomElementXmlDescriptor(child);
    }

    /** The getters' attributes, then those the DOM extenders add to the element. */
    @Override
    public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
        List<XmlAttributeDescriptor> descriptors = new ArrayList<>();
        attributeNames().forEach(name -> descriptors.add(new AnyXmlAttributeDescriptor(name)));
        com.intellij.util.xml.impl.DomInvocationHandler handler = com.intellij.util.xml.impl.DomManagerImpl.getDomInvocationHandler(myElement);
        if (handler != null) {
            handler.attributeExtensions().values().forEach(extension ->
                descriptors.add(new DomAttributeXmlDescriptor(extension, myElement.getXmlTag().getProject())));
        }
        return descriptors.toArray(XmlAttributeDescriptor[]::new);
    }

    @Override
    public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
        // The namespace prefix is dropped before matching, so xsi:type gives the local name type.
        // That name is checked against the getter attributes first, then against a DOM extender's
        // attribute.
        String localName = attributeName.substring(attributeName.indexOf(':') + 1);
        com.intellij.util.xml.impl.DomInvocationHandler handler = com.intellij.util.xml.impl.DomManagerImpl.getDomInvocationHandler(myElement);
        if (attributeNames().contains(localName) || attributeNames().contains(attributeName)) {
            return new AnyXmlAttributeDescriptor(attributeName);
        }
        com.intellij.util.xml.impl.DomExtenderEP.AttributeExtension extension =
            handler == null ? null : handler.attributeExtensions().get(localName);
        return extension == null ? null : new DomAttributeXmlDescriptor(extension, myElement.getXmlTag().getProject());
    }

    @Override
    public XmlNSDescriptor getNSDescriptor() {
        return null;
    }

    @Override
    public PsiElement getDeclaration() {
        return myElement == null ? null : myElement.getXmlTag();
    }

    @Override
    public String getName(PsiElement context) {
        return myName;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public void init(PsiElement element) {
    }
}
