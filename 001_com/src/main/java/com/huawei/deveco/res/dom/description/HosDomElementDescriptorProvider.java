/*
 * Supplies XML element descriptors for tags in files that the DOM manager already maps to a DOM
 * file element. The public getDescriptor first gets the tag's DOM element, paired with the fixed
 * base class name "ohos.agp.components.Component". It then looks up a PsiClass for the DOM
 * element's tag name inside that element's module and wraps a DOM-based descriptor in a
 * HarmonyXmlTagDescriptor. If any step finds nothing, the result is an empty Optional, which the
 * public method returns as null.
 */
package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.utils.LayoutClassUtils;
import com.huawei.deveco.res.xml.HarmonyXmlTagDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlElementDescriptorProvider;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DefinesXml;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.impl.dom.DomElementXmlDescriptor;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class to describe layout dom.
 */
public class HosDomElementDescriptorProvider implements XmlElementDescriptorProvider {
    /**
     * Returns empty when the file is not XML, belongs to the default project, or has no DOM file
     * element. Otherwise the pair always holds the component base class name, but its DOM element
     * can still be null when the tag has no DOM mapping.
     */
    public static Optional<Pair<DomElement, String>> getDomElementAndBaseClassQName(@NotNull XmlTag tag) {
        final PsiFile file = tag.getContainingFile();
        if (!(file instanceof XmlFile)) {
            return Optional.empty();
        }
        final Project project = file.getProject();
        if (project.isDefault()) {
            return Optional.empty();
        }

        final DomManager domManager = DomManager.getDomManager(project);
        // Asking for the base DomElement type matches any file that has a DOM file element at all,
        // not one particular root type.
        if (domManager.getFileElement((XmlFile) file, DomElement.class) == null) {
            return Optional.empty();
        }

        final DomElement domElement = domManager.getDomElement(tag);
        return Optional.of(Pair.create(domElement, "ohos.agp.components.Component"));
    }

    @Override
    @Nullable
    public XmlElementDescriptor getDescriptor(XmlTag xmlTag) {
        Optional<Pair<DomElement, String>> pair = getDomElementAndBaseClassQName(xmlTag);
        return pair.flatMap(value -> getDescriptor(value.getFirst(), xmlTag, value.getSecond()))
                .orElse(null);
    }

    /**
     * Returns empty for a null DOM element, a non-XML file, or a DOM element with no module or
     * tag. The class lookup runs only when a base class name is given, so aClass may stay null and
     * is passed on as is.
     */
    @Nullable
    private Optional<XmlElementDescriptor> getDescriptor(DomElement domElement,
                                                         XmlTag tag,
                                                         @Nullable String baseClassName) {
        PsiFile file = tag.getContainingFile();
        if (domElement == null || !(file instanceof XmlFile)) {
            return Optional.empty();
        }
        Module module = domElement.getModule();
        XmlTag xmlTag = domElement.getXmlTag();
        if (module == null || xmlTag == null) {
            return Optional.empty();
        }
        PsiClass aClass = null;
        if (baseClassName != null) {
            String name = xmlTag.getName();
            aClass = LayoutClassUtils.findClassByTagName(module, name, baseClassName);
        }
        return createHarmonyXmlElementDescriptor(domElement, tag, baseClassName, aClass);
    }

    /**
     * Tags whose DOM element carries DefinesXml get a descriptor built straight from that element.
     * Other tags borrow the child descriptor from a parent tag, and only when the parent's
     * descriptor is a HarmonyXmlTagDescriptor. In every other case the result is empty.
     */
    private Optional<XmlElementDescriptor> createHarmonyXmlElementDescriptor(DomElement domElement,
                                                                             XmlTag tag,
                                                                             @Nullable String baseClassName,
                                                                             PsiClass aClass) {
        DefinesXml definesXml = domElement.getAnnotation(DefinesXml.class);
        XmlElementDescriptor descriptor = null;
        if (definesXml != null) {
            descriptor = new HarmonyXmlTagDescriptor(aClass, new DomElementXmlDescriptor(domElement), baseClassName, null);
        } else {
            PsiElement parent = tag.getParent();
            if (parent instanceof XmlTag) {
                XmlElementDescriptor parentDescriptor = ((XmlTag) parent).getDescriptor();
                if (parentDescriptor instanceof HarmonyXmlTagDescriptor) {
                    XmlElementDescriptor domDescriptor = parentDescriptor.getElementDescriptor(tag, (XmlTag) parent);
                    if (domDescriptor != null) {
                        descriptor = new HarmonyXmlTagDescriptor(aClass, domDescriptor, baseClassName, null);
                    }
                }
            }
        }
        return Optional.ofNullable(descriptor);
    }
}
