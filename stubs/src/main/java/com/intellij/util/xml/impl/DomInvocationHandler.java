// Stand-in for the host's DOM proxy handler (absent from intellij-core): answers the calls on a DOM
// interface for one XML tag or one attribute of a tag. A getter of a GenericAttributeValue gives the
// attribute named by @Attribute (else by the getter: getFooBar is fooBar); a getter of a List gives
// the sub-tags named by @SubTagList (else by the getter, made singular); a getter of a DOM element
// gives the first such sub-tag; values are converted by the @Convert converter of the getter or type.
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTagList;

import org.jetbrains.annotations.Nullable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DomInvocationHandler implements InvocationHandler {
    private final Class<?> myType;
    private final XmlTag myTag;
    private final String myAttributeName;
    private final DomElement myParent;
    private final Method myGetter;
    private final DomElement myProxy;
    private Converter<?> myExtensionConverter;

    DomInvocationHandler(Class<?> type, XmlTag tag, @Nullable String attributeName, @Nullable DomElement parent,
        @Nullable Method getter) {
        myType = type;
        myTag = tag;
        myAttributeName = attributeName;
        myParent = parent;
        myGetter = getter;
        Class<?>[] interfaces = attributeName == null || GenericAttributeValue.class.isAssignableFrom(type)
            ? new Class<?>[] {type} : new Class<?>[] {type, GenericAttributeValue.class};
        myProxy = (DomElement) Proxy.newProxyInstance(type.getClassLoader(), interfaces, this);
    }

    public DomElement getProxy() {
        return myProxy;
    }

    public XmlTag getXmlTag() {
        return myTag;
    }

    @Nullable XmlAttribute getXmlAttribute() {
        return myAttributeName == null ? null : attribute(myTag, myAttributeName);
    }

    private static XmlAttribute attribute(XmlTag tag, String name) {
        XmlAttribute attribute = tag.getAttribute(name);
        if (attribute != null || name.indexOf(':') >= 0) {
            return attribute;
        }
        for (XmlAttribute candidate : tag.getAttributes()) {
            if (candidate.getLocalName().equals(name)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        int arity = args == null ? 0 : args.length;
        if (method.getDeclaringClass() == Object.class) {
            switch (name) {
                case "equals":
                    return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof DomInvocationHandler
                        && sameXml((DomInvocationHandler) Proxy.getInvocationHandler(args[0]));
                case "hashCode":
                    return Objects.hash(myTag, myAttributeName);
                default:
                    return myType.getSimpleName() + "(" + getXmlElementName() + ")";
            }
        }
        switch (name) {
            case "getXmlTag":
                return myTag;
            case "getXmlElement":
                return myAttributeName == null ? myTag : getXmlAttribute();
            case "getParent":
                return myParent;
            case "getModule":
                return getModule();
            case "getAnnotation":
                return getAnnotation(cast(args[0]));
            case "getXmlElementName":
                return getXmlElementName();
            case "isValid":
                return myTag.isValid();
            case "getXmlAttribute":
                return getXmlAttribute();
            case "getXmlAttributeValue":
                XmlAttribute attribute = getXmlAttribute();
                return attribute == null ? null : attribute.getValueElement();
            case "getStringValue":
                return getStringValue();
            case "getValue":
                if (arity == 0 && GenericDomValue.class.isAssignableFrom(method.getDeclaringClass())) {
                    return getConverter().fromString(getStringValue(), convertContext());
                }
                break;
            case "setStringValue":
                setStringValue((String) args[0]);
                return null;
            case "getConverter":
                return getConverter();
            default:
                break;
        }
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
        if (arity == 0 && name.startsWith("get")) {
            return child(method);
        }
        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }

    private boolean sameXml(DomInvocationHandler other) {
        return myTag == other.myTag && Objects.equals(myAttributeName, other.myAttributeName);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    private Module getModule() {
        return ModuleUtilCore.findModuleForPsiElement(myTag);
    }

    private String getXmlElementName() {
        if (myAttributeName != null) {
            XmlAttribute attribute = getXmlAttribute();
            return attribute == null ? myAttributeName : attribute.getName();
        }
        return myTag.getName();
    }

    private <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        T annotation = myGetter == null ? null : myGetter.getAnnotation(annotationClass);
        return annotation != null ? annotation : typeAnnotation(myType, annotationClass);
    }

    private static <T extends Annotation> T typeAnnotation(Class<?> type, Class<T> annotationClass) {
        T annotation = type.getAnnotation(annotationClass);
        for (Class<?> parent : type.getInterfaces()) {
            if (annotation != null) {
                break;
            }
            annotation = typeAnnotation(parent, annotationClass);
        }
        return annotation;
    }

    private String getStringValue() {
        if (myAttributeName != null) {
            XmlAttribute attribute = getXmlAttribute();
            return attribute == null ? null : attribute.getDisplayValue();
        }
        return myTag.getValue().getTrimmedText();
    }

    private void setStringValue(String value) {
        // For a tag element nothing is written here, whereas the host's DOM sets the tag's text to
        // the given value.
        if (myAttributeName != null) {
            XmlAttribute attribute = getXmlAttribute();
            if (attribute != null) {
                attribute.setValue(value);
            } else {
                myTag.setAttribute(myAttributeName, value);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Converter<Object> getConverter() {
        if (myExtensionConverter != null) {
            return (Converter) myExtensionConverter;
        }
        Convert convert = getAnnotation(Convert.class);
        if (convert == null) {
            return (Converter) Converter.EMPTY_CONVERTER;
        }
        try {
            java.lang.reflect.Constructor<? extends Converter> constructor = convert.value().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the converter " + convert.value().getName(), e);
        }
    }

    ConvertContext convertContext() {
        return ConvertContextFactory.createConvertContext(this);
    }

    /** What a getter of a DOM interface gives: an attribute value, sub-tags, or a sub-tag. */
    private Object child(Method getter) {
        Class<?> returned = getter.getReturnType();
        // Names come from the getter in Java case here (getFooBar gives fooBar), whereas the
        // host's DOM by default splits them with hyphens (foo-bar) unless another name strategy is
        // set.
        String derived = StringUtil.decapitalize(getter.getName().substring(3));
        if (GenericAttributeValue.class.isAssignableFrom(returned)) {
            Attribute attribute = getter.getAnnotation(Attribute.class);
            String attributeName = attribute != null && !attribute.value().isEmpty() ? attribute.value() : derived;
            return new DomInvocationHandler(returned, myTag, attributeName, myProxy, getter).getProxy();
        }
        if (List.class.isAssignableFrom(returned)) {
            Class<?> element = typeArgument(getter.getGenericReturnType());
            if (element == null || !DomElement.class.isAssignableFrom(element)) {
                return new ArrayList<>();
            }
            SubTagList list = getter.getAnnotation(SubTagList.class);
            String tagName = list != null && !list.value().isEmpty() ? list.value() : StringUtil.unpluralize(derived);
            List<DomElement> children = new ArrayList<>();
            for (XmlTag sub : myTag.findSubTags(tagName)) {
                children.add(new DomInvocationHandler(element, sub, null, myProxy, getter).getProxy());
            }
            return children;
        }
        if (DomElement.class.isAssignableFrom(returned)) {
            XmlTag sub = myTag.findFirstSubTag(derived);
            // A missing sub-tag gives null here, unlike the host's DOM, where such a getter still
            // gives an element whose tag may be absent.
            return sub == null ? null : new DomInvocationHandler(returned, sub, null, myProxy, getter).getProxy();
        }
        return null;
    }

    private static Class<?> typeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType) {
                argument = ((ParameterizedType) argument).getRawType();
            }
            return argument instanceof Class ? (Class<?>) argument : null;
        }
        return null;
    }

    /** The DOM element of a sub-tag: that of the getter whose tags it is among, else one of this element's type. */
    DomElement childElement(XmlTag sub) {
        for (Method getter : myType.getMethods()) {
            if (getter.getParameterCount() != 0 || !getter.getName().startsWith("get")
                || getter.getDeclaringClass().getName().startsWith("com.intellij.util.xml.")) {
                continue;
            }
            Object child = List.class.isAssignableFrom(getter.getReturnType())
                || DomElement.class.isAssignableFrom(getter.getReturnType())
                && !GenericDomValue.class.isAssignableFrom(getter.getReturnType()) ? child(getter) : null;
            List<?> children = child instanceof List ? (List<?>) child : child == null ? List.of() : List.of(child);
            for (Object candidate : children) {
                if (candidate instanceof DomElement && ((DomElement) candidate).getXmlTag() == sub) {
                    return (DomElement) candidate;
                }
            }
        }
        return new DomInvocationHandler(myType, sub, null, myProxy, null).getProxy();
    }

    /** The value of an attribute of this element's tag: that of its getter, else a plain text value. */
    GenericAttributeValue<?> attributeElement(XmlAttribute attribute) {
        for (Method getter : myType.getMethods()) {
            if (getter.getParameterCount() == 0 && GenericAttributeValue.class.isAssignableFrom(getter.getReturnType())) {
                GenericAttributeValue<?> value = (GenericAttributeValue<?>) child(getter);
                if (attribute.equals(value.getXmlAttribute())) {
                    return value;
                }
            }
        }
        DomInvocationHandler value = new DomInvocationHandler(GenericAttributeValue.class, myTag, attribute.getName(), myProxy, null);
        DomExtenderEP.AttributeExtension extension = attributeExtensions().get(attribute.getLocalName());
        value.myExtensionConverter = extension == null ? null : extension.converter;
        return (GenericAttributeValue<?>) value.getProxy();
    }

    /** The attributes the registered DOM extenders add to this element, by local name. */
    public java.util.Map<String, DomExtenderEP.AttributeExtension> attributeExtensions() {
        return DomExtenderEP.attributeExtensions(myType, myProxy);
    }
}
