// Stand-in for the host's DOM manager (absent from intellij-core): finds the registered DOM file
// description of an XML file (root tag name, isMyFile, root class) and gives the DOM proxies of its
// tags and attributes (DomInvocationHandler). A project service (host-xml.xml).
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;

public class DomManagerImpl extends DomManager {
    /**
     * This stub ignores the project argument, while the platform's DomManagerImpl keeps the
     * project it is given.
     */
    public DomManagerImpl(Project project) {
    }

    public static @Nullable DomInvocationHandler getDomInvocationHandler(@Nullable DomElement element) {
        if (element != null && Proxy.isProxyClass(element.getClass())
            && Proxy.getInvocationHandler(element) instanceof DomInvocationHandler) {
            return (DomInvocationHandler) Proxy.getInvocationHandler(element);
        }
        return null;
    }

    /**
     * Each call builds a new FileElement, and with it a new root proxy, so two calls on one file
     * give distinct objects; the platform caches the file element per file and returns the same
     * one.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass) {
        XmlTag root = file == null ? null : file.getRootTag();
        if (root == null) {
            return null;
        }
        // a description of the root tag's own name first, then those that take other root names
        for (boolean exactName : new boolean[] {true, false}) {
            for (DomFileDescription<?> description : DomFileDescription.EP_NAME.getExtensionList()) {
                boolean named = exactName ? root.getName().equals(description.getRootTagName())
                    : description.acceptsOtherRootTagNames();
                if (named && domClass.isAssignableFrom(description.getRootElementClass())
                    && description.isMyFile(file, ModuleUtilCore.findModuleForPsiElement(file))) {
                    return new FileElement<>((DomFileDescription<T>) description, file, root);
                }
            }
        }
        return null;
    }

    /**
     * Each call climbs to the root tag and comes back down through childElement with nothing
     * cached, unlike the platform, which keeps a tag's DOM handler on the tag.
     */
    @Override
    public DomElement getDomElement(XmlTag tag) {
        if (tag == null) {
            return null;
        }
        XmlTag parent = tag.getParentTag();
        if (parent == null) {
            PsiFile file = tag.getContainingFile();
            DomFileElement<DomElement> fileElement =
                file instanceof XmlFile ? getFileElement((XmlFile) file, DomElement.class) : null;
            return fileElement == null ? null : fileElement.getRootElement();
        }
        DomInvocationHandler parentHandler = getDomInvocationHandler(getDomElement(parent));
        return parentHandler == null ? null : parentHandler.childElement(tag);
    }

    @Override
    public GenericAttributeValue<?> getDomElement(XmlAttribute attribute) {
        DomInvocationHandler tagHandler = attribute == null ? null : getDomInvocationHandler(getDomElement(attribute.getParent()));
        return tagHandler == null ? null : tagHandler.attributeElement(attribute);
    }

    /** An XML file seen through its DOM file description. */
    private static final class FileElement<T extends DomElement> implements DomFileElement<T> {
        private final DomFileDescription<T> myDescription;
        private final XmlFile myFile;
        private final T myRoot;

        FileElement(DomFileDescription<T> description, XmlFile file, XmlTag root) {
            myDescription = description;
            myFile = file;
            myRoot = description.getRootElementClass().cast(
                new DomInvocationHandler(description.getRootElementClass(), root, null, this, null).getProxy());
        }

        @Override
        public @NotNull T getRootElement() {
            return myRoot;
        }

        @Override
        public @NotNull XmlFile getFile() {
            return myFile;
        }

        @Override
        public @NotNull DomFileDescription<T> getFileDescription() {
            return myDescription;
        }

        @Override
        public XmlTag getXmlTag() {
            return null;
        }

        @Override
        public XmlFile getXmlElement() {
            return myFile;
        }

        @Override
        public DomElement getParent() {
            return null;
        }

        @Override
        public com.intellij.openapi.module.Module getModule() {
            return ModuleUtilCore.findModuleForPsiElement(myFile);
        }

        @Override
        public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
            return null;
        }

        @Override
        public String getXmlElementName() {
            return myFile.getName();
        }

        @Override
        public boolean isValid() {
            return myFile.isValid();
        }
    }
}
