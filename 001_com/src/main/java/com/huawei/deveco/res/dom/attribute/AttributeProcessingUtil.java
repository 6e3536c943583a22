/*
 * Works out which XML attributes a HarmonyOS DOM element accepts. Each attribute is handed to an
 * AttributeProcessor callback, and the DOM extension it returns gets a converter and, where
 * needed, a required-attribute annotation. processAttributes runs the steps in order: optionally
 * the attributes already on the tag, then for layout elements the tag's component class and its
 * superclasses, then the parent tag's class chain for container-added attributes, and last the
 * element's Styleable annotation. One mutable set of XmlNames is shared by all steps, so a later
 * step skips any name an earlier one already registered. Nothing is registered while the IDE is in
 * dumb mode.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.HarmonyTagToClassMapper;
import com.huawei.deveco.res.dom.HosDomElement;
import com.huawei.deveco.res.dom.HosDomUtil;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.Styleable;
import com.huawei.deveco.res.dom.converter.CompositeConverter;
import com.huawei.deveco.res.dom.converter.OnClickConverter;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.dom.layout.LayoutElement;
import com.huawei.deveco.res.dom.processor.AttributeProcessor;
import com.huawei.deveco.res.rrm.AttributeManager;
import com.huawei.deveco.res.rrm.FrameworkResourceManager;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtension;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AttributeProcessingUtil {

    private AttributeProcessingUtil() {
    }

    // When processAllExistingAttrsFirst is true, attributes already written on the tag are
    // registered first and fill the processed set, so their definitions win over any later source
    // with the same name. When it is false, the walk starts from an empty set.
    public static void processAttributes(@NotNull HosDomElement element, @NotNull Module module, boolean processAllExistingAttrsFirst, @NotNull AttributeProcessor callback) {
        // Dumb mode means indices are being rebuilt, so no class or resource lookups are attempted
        // and the callback is never called.
        if (DumbService.getInstance(module.getProject()).isDumb()) {
            return;
        }
        // Without a backing XML tag there is no tag name, parent or attribute list to work from,
        // so the callback is never called.
        XmlTag tag = element.getXmlTag();
        if (tag == null) {
            return;
        }
        Set<XmlName> processed;
        if (processAllExistingAttrsFirst) {
            processed = registerExistingAttributes(module, tag, element, callback);
        } else {
            processed = new HashSet<>();
        }

        // Class-based registration runs before the Styleable annotation step, so a name defined by
        // the component class hierarchy takes precedence.
        if (element instanceof LayoutElement) {
            processLayoutAttributes(module, tag, (LayoutElement) element, processed, callback);
        }
        processStyleableAttributes(module, element, processed, callback);
    }

    // Registers attributes from every styleable named in the element's Styleable annotation, but
    // only when its packageName is ohos. Unannotated elements and other packages contribute
    // nothing.
    private static void processStyleableAttributes(Module module, HosDomElement element, Set<XmlName> processed, AttributeProcessor callback) {
        Styleable styleable = element.getAnnotation(Styleable.class);
        if (styleable == null) {
            return;
        }
        boolean supportedPackage = "ohos".equals(styleable.packageName());
        if (!supportedPackage) {
            return;
        }
        for (String styleableName : styleable.value()) {
            registerAttributes(new RegisterAttributesParameter(module, element, styleableName, "ohos", callback, processed));
        }
    }

    // Registers attributes for a layout tag from its component class chain. It then registers only
    // the container-added attributes from the parent tag's class chain, all through the shared
    // processed set.
    private static void processLayoutAttributes(Module module, XmlTag tag, LayoutElement element, Set<XmlName> processed, AttributeProcessor callback) {
        Map<String, PsiClass> viewClasses = getViewClassMap(module);
        String tagName = tag.getName();
        // A tag named view has no single class, so attributes from the own styleable of every
        // known component class are offered. Superclasses are not walked here.
        if ("view".equals(tagName)) {
            for (PsiClass psi : viewClasses.values()) {
                String className = psi.getName();
                if (className == null) {
                    continue;
                }
                registerAttributes(new RegisterAttributesParameter(module, element, className, getResourcePackage(psi), callback, processed));
            }
        } else {
            // A tag name missing from the map yields null, and
            // registerAttributesForClassAndSuperclasses then registers nothing.
            PsiClass psiClass = viewClasses.get(tagName);
            registerAttributesForClassAndSuperclasses(module, element, psiClass, callback, processed);
        }

        // Only the direct parent tag is checked, and its class plus every superclass is asked for
        // additional container attributes. A root tag or an unknown parent name skips this step.
        XmlTag parentTag = tag.getParentTag();
        if (parentTag != null) {
            String superclassName = parentTag.getName();
            PsiClass superclass = viewClasses.get(superclassName);
            while (superclass != null) {
                registerAttributesFromContainerStyleable(module, element, superclass, callback, processed);

                superclass = getSuperclass(superclass);
            }
        }
    }

    private static Collection<PsiClass> getAdditionalAttributesClasses() {
        return Collections.emptySet();
    }

    // Maps names to component classes under ohos.agp.components.Component. processLayoutAttributes
    // looks entries up by XML tag name.
    public static Map<String, PsiClass> getViewClassMap(@NotNull Module module) {
        return getClassMap(module, "ohos.agp.components.Component");
    }

    // Returns an empty map rather than null in dumb mode or when no mapper exists for the module,
    // so callers simply find no classes.
    private static Map<String, PsiClass> getClassMap(@NotNull Module module, @NotNull String classFqn) {
        if (DumbService.isDumb(module.getProject())) {
            return Collections.emptyMap();
        }

        HarmonyTagToClassMapper tagToClassMapper = HarmonyTagToClassMapper.getInstance(module);
        if (tagToClassMapper != null) {
            return tagToClassMapper.getClassMap(classFqn);
        }
        return Collections.emptyMap();
    }

    // Only the ohos package maps to its schema namespace URI; any other value, including null,
    // gives null.
    @Nullable
    private static String getNamespaceUriByResourcePackage(@Nullable String resPackage) {
        if ("ohos".equals(resPackage)) {
            return "http://schemas.huawei.com/res/ohos";
        }
        return null;
    }

    // For example, a class named ohos.agp.components.Text gives ohos. A class outside ohos.agp, or
    // one with no qualified name, gives null.
    @Nullable
    private static String getResourcePackage(@NotNull PsiClass psiClass) {
        String fqn = psiClass.getQualifiedName();
        return fqn != null && fqn.startsWith("ohos.agp.") ? "ohos" : null;
    }

    // Runs inside a read action. An invalid class gives null, as does the top of the hierarchy,
    // and null ends the superclass loops in this class.
    @Nullable
    public static PsiClass getSuperclass(@NotNull PsiClass psiClass) {
        Computable<PsiClass> cptClass = () -> psiClass.isValid() ? psiClass.getSuperClass() : null;
        return ApplicationManager.getApplication().runReadAction(cptClass);
    }

    // True only for a layout element whose attribute namespace key equals the ohos schema URI and
    // whose definition is marked required. Tools-namespace attributes are never required.
    private static boolean isLayoutAttributeRequired(XmlName attrName, AttributeDefinition attrDef, DomElement element) {
        if (!(element instanceof LayoutElement) || !"http://schemas.huawei.com/res/ohos".equals(attrName.getNamespaceKey())) {
            return false;
        }
        return isRequiredAttribute(attrDef);
    }

    private static boolean isRequiredAttribute(@NotNull AttributeDefinition attrDef) {
        return attrDef.getRequired();
    }

    // For example, a plain converter on a definition with two formats gives true, so the
    // extension's converter is set as soft. A single format, or a composite or resource-reference
    // converter, gives false.
    private static boolean mustBeSoft(@NotNull Converter<?> resolvingConverter, @NotNull Set<AttributeFormat> formats) {
        return !(resolvingConverter instanceof CompositeConverter) && !(resolvingConverter instanceof ResourceReferenceConverter) && formats.size() > 1;
    }

    private static Set<XmlName> registerExistingAttributes(Module module, XmlTag tag, HosDomElement element, AttributeProcessor callback) {
        Set<XmlName> processed = new HashSet<>();
        for (XmlAttribute attribute : tag.getAttributes()) {
            String attrName = attribute.getLocalName();
            // Skip completion dummy identifiers and namespace declarations
            if (attrName.endsWith(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED) || "xmlns".equals(attribute.getNamespacePrefix())) {
                continue;
            }
            // Attributes with no known definition are skipped and not added to processed, so a
            // later step may still register that name.
            AttributeDefinition attrDef = HosDomUtil.getAttributeDefinition(module, attribute);
            if (attrDef == null) {
                continue;
            }
            // Uses the namespace the attribute is actually written in, so a tools-prefixed
            // attribute keeps the tools namespace.
            XmlName xmlName = getXmlName(attrDef, attribute.getNamespace());
            processed.add(xmlName);
            // Passes a null styleable name because the definition came from the tag itself rather
            // than from a styleable.
            registerAttribute(attrDef, xmlName, null, element, callback);
        }
        return processed;
    }

    // The callback decides whether the attribute becomes an extension. A null result stops here,
    // so no converter or annotation is attached.
    private static void registerAttribute(@NotNull AttributeDefinition attributeDefinition, @NotNull XmlName xmlName, @Nullable String stylableName, @NotNull DomElement element, @NotNull AttributeProcessor callback) {
        DomExtension attrExtension = callback.processAttribute(xmlName, attributeDefinition, stylableName);
        if (attrExtension == null) {
            return;
        }
        // A name-specific converter (onClick) overrides the converter derived from the definition.
        // When neither exists, the extension keeps no converter.
        Converter converter = getSpecificConverter(xmlName, element);
        if (converter == null) {
            converter = HosDomUtil.getConverter(attributeDefinition);
        }
        if (converter != null) {
            attrExtension.setConverter(converter, mustBeSoft(converter, attributeDefinition.getFormats()));
        }

        if (element instanceof LayoutElement && isLayoutAttributeRequired(xmlName, attributeDefinition, element)) {
            attrExtension.addCustomAnnotation(new RequiredAttribute());
        }
    }

    // Returns the onClick converter only for an attribute whose local name is onClick on an
    // element backed by an XML tag, and null otherwise.
    private static Converter<String> getSpecificConverter(@NotNull XmlName attrName, DomElement element) {
        if (element == null) {
            return null;
        }
        XmlTag xmlTag = element.getXmlTag();
        if (xmlTag == null) {
            return null;
        }
        String localName = attrName.getLocalName();
        if ("onClick".equals(localName)) { // NON-NLS
            return OnClickConverter.CONVERTER_FOR_LAYOUT;
        }
        return null;
    }

    // Looks up the styleable by name in the HarmonyOS namespace whatever the class's package is.
    // Returns null when framework resources or attribute definitions are not loaded, or when no
    // styleable has that name.
    private static StyleableDefinition getStyleableByName(@NotNull Module module, @NotNull String styleableName) {
        FrameworkResourceManager frameworkResources = AttributeManager.getInstance(module).getResourceManager();
        if (frameworkResources == null) {
            return null;
        }
        AttributeDefinitions attrDefs = frameworkResources.getAttributeDefinitions();
        if (attrDefs == null) {
            return null;
        }
        ResourceReference styleableRef = ResourceReference.styleable(ResourceNamespace.HARMONYOS, styleableName);

        return attrDefs.getStyleableDefinition(styleableRef);
    }

    // A missing styleable for the given name is silently skipped.
    private static void registerAttributes(@NotNull RegisterAttributesParameter param) {
        StyleableDefinition styleableDefinition = getStyleableByName(param.getModule(), param.getStyleableName());
        String namespace = getNamespaceUriByResourcePackage(param.getResPackage());
        if (styleableDefinition != null) {
            registerStyleableAttributes(param.getElement(), styleableDefinition, namespace, param.getCallback(), param.getSkipNames());
        }
    }

    // Registers only the additional attributes of a container styleable, never its regular ones.
    // These are names the parent's class adds to its children, and they are registered on the
    // child element.
    private static void registerAttributesFromContainerStyleable(@NotNull Module module, @NotNull DomElement element, @NotNull PsiClass superclass, @NotNull AttributeProcessor callback, @NotNull Set<XmlName> skipAttrNames) {
        String className = superclass.getName();
        if (className == null) {
            return;
        }

        String resourcePackage = getResourcePackage(superclass);
        StyleableDefinition styleableDefinition = getStyleableByName(module, className);
        if (styleableDefinition == null) {
            return;
        }
        String namespaceUri = getNamespaceUriByResourcePackage(resourcePackage);
        if (styleableDefinition instanceof ContainerAdditionDefinitions) {
            for (AttributeDefinition attrDef : ((ContainerAdditionDefinitions) styleableDefinition).getAdditionalAttributes()) {
                XmlName xmlName = getXmlName(attrDef, namespaceUri);
                // add returns false for a name already registered, so an earlier step's definition
                // is kept.
                if (skipAttrNames.add(xmlName)) {
                    registerAttribute(attrDef, xmlName, styleableDefinition.getName(), element, callback);
                }
            }
        }
    }

    // Walks from the class up through each superclass and looks up a styleable by each simple
    // name. Because skipNames is shared, a subclass definition wins over a superclass one with the
    // same name.
    private static void registerAttributesForClassAndSuperclasses(@NotNull Module module, @NotNull DomElement element, @Nullable PsiClass psiClass, @NotNull AttributeProcessor callback, @NotNull Set<XmlName> skipNames) {
        while (psiClass != null) {
            String className = psiClass.getName();
            if (className != null) {
                registerAttributes(new RegisterAttributesParameter(module, element, className, getResourcePackage(psiClass), callback, skipNames));
            }
            for (PsiClass addedClass : getAdditionalAttributesClasses()) {
                String additionalClassName = addedClass.getName();
                if (additionalClassName == null) {
                    continue;
                }
                registerAttributes(new RegisterAttributesParameter(module, element, additionalClassName, getResourcePackage(addedClass), callback, skipNames));
            }
            psiClass = getSuperclass(psiClass);
        }
    }

    private static void registerStyleableAttributes(@NotNull DomElement element, @NotNull StyleableDefinition styleableDefinition, @Nullable String namespaceUri, @NotNull AttributeProcessor callback, @NotNull Set<XmlName> skippedAttributes) {
        for (AttributeDefinition attrDef : styleableDefinition.getAttributes()) {
            XmlName xmlName = getXmlName(attrDef, namespaceUri);
            // Set.add doubles as the duplicate check, so each name is registered only once across
            // all steps of one processAttributes call.
            if (skippedAttributes.add(xmlName)) {
                registerAttribute(attrDef, xmlName, styleableDefinition.getName(), element, callback);
            }
        }
    }

    // Any uri other than the tools namespace, including null, is not used. The namespace then
    // comes from the definition's own resource reference, while a tools uri forces the tools
    // namespace.
    private static XmlName getXmlName(@NotNull AttributeDefinition attrDef, @Nullable String uri) {
        ResourceReference attrReference = attrDef.getResourceReference();
        ResourceNamespace namespace = attrReference.getNamespace();
        String attrNamespaceUri = namespace.getXmlNamespaceUri();
        return new XmlName(attrReference.getName(), "http://schemas.huawei.com/tools".equals(uri) ? "http://schemas.huawei.com/tools" : attrNamespaceUri);
    }
}
