/*
 * Supplies hover documentation for resource-related XML by trying three routes in order inside
 * generateDoc. An attribute value token gets the value description from its attribute's
 * definition. A DOM attribute target gets the attribute's description, cached on the original
 * element. A resource reference element gets a table of the module's resources with the same type
 * and name. Attribute definitions are looked up first among the attributes the enclosing DOM
 * element accepts, and otherwise module-wide in the HarmonyOS namespace.
 */
package com.huawei.deveco.res.doc;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.dom.HosDomElement;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.rrm.AttributeManager;
import com.huawei.deveco.res.rrm.FrameworkResourceManager;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.reference.SoftReference;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide documentation for XML attribute and attribute value.
 */
public class HosXmlDocumentationProvider implements DocumentationProvider {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosXmlDocumentationProvider.class));

    /**
     * Key under which an element stores its cache of attribute docs, keyed by XML name; the soft
     * reference lets the map be dropped under memory pressure, after which it is rebuilt on the
     * next request.
     */
    private static final Key<SoftReference<Map<XmlName, CachedValue<String>>>> HOS_ATTRIBUTE_DOCUMENTATION_CACHE_KEY = Key
        .create(
            "HOS_ATTRIBUTE_DOCUMENTATION_CACHE");

    @Nullable
    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        // Value-token route; when it yields no documentation, control falls through to the other
        // routes instead of returning null.
        if (originalElement instanceof XmlToken) {
            XmlToken token = (XmlToken) originalElement;
            if (token.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
                String doc = getResourceDocumentation(originalElement, token.getText());
                if (doc != null) {
                    return doc;
                }
            }
        }
        if (element instanceof PomTargetPsiElement && originalElement != null) {
            PomTarget target = ((PomTargetPsiElement) element).getTarget();
            if (target instanceof DomAttributeChildDescription<?>) {
                // Locking on the shared static key keeps threads from interleaving reads and puts
                // on the per-element HashMap, which has no synchronization of its own.
                synchronized (HOS_ATTRIBUTE_DOCUMENTATION_CACHE_KEY) {
                    return generateDocForXmlAttribute(((DomAttributeChildDescription<?>) target), originalElement);
                }
            }
        }
        if (element instanceof ResourceReferencePsiElement) {
            ResourceReference resourceReference = ((ResourceReferencePsiElement) element).getResourceReference();
            ResourceType type = resourceReference.getType();
            String name = resourceReference.getName();
            // The original element is required here because the module is resolved from it, not
            // from the reference element.
            if (originalElement == null) {
                return null;
            }
            Module module = ModuleUtil.findModuleForPsiElement(originalElement);
            if (module == null) {
                return null;
            }
            List<HosResourceItem> items = DocumentationMarkUpUtil.getReferenceResources(module, type, name);
            DocumentationMarkUpUtil.getReferenceResourceInElement(items, module);
            if (!items.isEmpty()) {
                return DocumentationMarkUpUtil.getResourcesTableDocument(items, module);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Get docs for the specified XML attribute.
     *
     * @param target Attribute item information
     * @param resolve the original PSI element
     * @return The docs for the specific XML attribute
     */
    private String generateDocForXmlAttribute(DomAttributeChildDescription<?> target, PsiElement resolve) {
        // Cache hit: a surviving map entry for this name is reused, and the CachedValue recomputes
        // only when its dependency has changed.
        XmlName xmlName = target.getXmlName();
        Map<XmlName, CachedValue<String>> map = SoftReference.dereference(resolve.getUserData(
            HOS_ATTRIBUTE_DOCUMENTATION_CACHE_KEY));
        if (map != null) {
            CachedValue<String> value = map.get(xmlName);
            if (value != null) {
                return value.getValue();
            }
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(resolve);
        if (module == null) {
            return null;
        }
        // The namespace key must denote the ohos schema: the prefix "ohos" is widened to the full
        // URI, any other key must start with that URI, and for example a key "app" yields null.
        String packageName = xmlName.getNamespaceKey();
        if (packageName == null) {
            return null;
        }
        if ("ohos".equals(packageName)) {
            packageName = "http://schemas.huawei.com/res/ohos";
        }
        if (!packageName.startsWith("http://schemas.huawei.com/res/ohos")) {
            return null;
        }
        String namespace = packageName;
        String localName = xmlName.getLocalName();
        // The provider depends on the global PSI modification count, so any PSI change makes the
        // next getValue recompute; a null text is cached too, so a miss is not retried until the
        // next change.
        CachedValue<String> cachedValue = CachedValuesManager.getManager(resolve.getProject()).createCachedValue(
            () -> {
                Pair<AttributeDefinition, String> pair = findAttributeDefinition(resolve, module, namespace,
                    localName);
                String text = null;
                if (pair != null) {
                    text = generateDocForXmlAttribute(pair.getFirst(), pair.getSecond());
                }
                return CachedValueProvider.Result.create(text, PsiModificationTracker.MODIFICATION_COUNT);
            }, false);
        // The map is created lazily and attached to the element; if the soft reference was
        // cleared, a fresh map replaces it.
        if (map == null) {
            map = new HashMap<>();
            resolve.putUserData(HOS_ATTRIBUTE_DOCUMENTATION_CACHE_KEY, new SoftReference<>(map));
        }
        map.put(xmlName, cachedValue);
        return cachedValue.getValue();
    }

    /**
     * Returns the definition together with the name of the styleable it came from; the styleable
     * half is null when the definition was only found module-wide.
     */
    private Pair<AttributeDefinition, String> findAttributeDefinition(PsiElement resolve, Module module,
        String namespace, String localName) {
        // The cached value can recompute well after creation, when the captured element may no
        // longer be valid.
        if (!resolve.isValid()) {
            return null;
        }
        XmlTag xmlTag = PsiTreeUtil.getParentOfType(resolve, XmlTag.class);
        if (xmlTag == null) {
            return null;
        }
        DomElement domElement = DomManager.getDomManager(xmlTag.getProject()).getDomElement(xmlTag);
        if (!(domElement instanceof HosDomElement)) {
            return null;
        }
        Ref<Pair<AttributeDefinition, String>> result = Ref.create();
        try {
            // The callback compares each visited attribute's local name and namespace key with the
            // target; on the first match it stores the pair in the Ref and throws the unchecked
            // stop exception to end the walk, which the catch below absorbs.
            AttributeProcessingUtil.processAttributes(
                ((HosDomElement) domElement),
                module, false, (xn, definition, parentStyleableName) -> {
                    if (xn.getLocalName().equals(localName)
                        && namespace.equals(xn.getNamespaceKey())) {
                        result.set(Pair.create(definition, parentStyleableName));
                        throw new MyStopException();
                    }
                    return null;
                });
        } catch (MyStopException e) {
            LOG.info(e.getMessage());
        }
        Pair<AttributeDefinition, String> found = result.get();
        if (found != null) {
            return found;
        } else {
            // No match among the element's attributes, so the attribute is looked up by local name
            // alone across the module's framework definitions.
            AttributeDefinition attrDef = findAttributeDefinitionGlobally(module, localName);
            return attrDef == null ? null : Pair.create(attrDef, null);
        }
    }

    @Nullable
    private static AttributeDefinition findAttributeDefinitionGlobally(@NotNull Module module,
        @NotNull String localName) {
        // Returns null when the resource manager has no attribute definitions available.
        FrameworkResourceManager rm = AttributeManager.getInstance(module).getResourceManager();
        AttributeDefinitions definitions = rm.getAttributeDefinitions();
        return definitions != null ? definitions.getAttrDefinition(ResourceReference.attr(
            ResourceNamespace.HARMONYOS, localName)) : null;
    }

    /**
     * Wraps the styleable-specific description in a minimal HTML page; a parent styleable of null
     * is still passed to the reference factory as is, and a null or empty description makes the
     * method return null.
     */
    private static String generateDocForXmlAttribute(@NotNull AttributeDefinition definition,
        String parentStyleable) {
        ResourceReference parentResRef = ResourceReference.styleable(ResourceNamespace.HARMONYOS, parentStyleable);
        String value = definition.getDescription(parentResRef);
        StringBuilder builder = new StringBuilder();
        if (value != null && !value.isEmpty()) {
            builder.append("<html><body>");
            builder.append(value);
            builder.append("</body></html>");
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * Gets the resource documentation for the given attribute, if known
     *
     * @param element the context element
     * @param value   the attribute text
     * @return resource documentation
     */
    @Nullable
    private static String getResourceDocumentation(PsiElement element, String value) {
        // If we are in the process of typing one of the reserved prefixes for creating a new id,
        // don't try to look up a resource.
        if (StringUtil.startsWith(value, "$+id:")) {
            return null;
        }

        // Passing false makes the element itself count if it is an XmlAttribute.
        XmlAttribute attribute = PsiTreeUtil.getParentOfType(element, XmlAttribute.class, false);
        // For character data inside a tag, the tag's "name" attribute stands in for the attribute
        // context.
        if (element instanceof XmlToken && XmlTokenType.XML_DATA_CHARACTERS.equals(((XmlToken) element).getTokenType())) {
            XmlTag tag = PsiTreeUtil.getParentOfType(element, XmlTag.class);
            if (tag != null) {
                attribute = tag.getAttribute("name");
            }
        }

        if (attribute == null) {
            return null;
        }

        String namespace = attribute.getNamespace();

        // Only attributes in the ohos schema get a value description; the trimmed description is
        // for the exact typed value.
        if ("http://schemas.huawei.com/res/ohos".equals(namespace)) {
            AttributeDefinition attributeDefinition = getAttributeDefinitionForElement(element,
                attribute.getLocalName());
            if (attributeDefinition == null) {
                return null;
            }
            return StringUtil.trim(attributeDefinition.getValueDescription(value));
        }
        return null; // not recognized

    }

    /**
     * Returns the attribute definition with the given name, looked up in the element's module.
     *
     * @return the attribute definition, or null if none is found
     */
    @Nullable
    private static AttributeDefinition getAttributeDefinitionForElement(@NotNull PsiElement element,
        @NotNull String name) {
        // Without a module there are no framework definitions to search, so the lookup ends with
        // null.
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module == null) {
            return null;
        }
        return findAttributeDefinitionGlobally(module, name);
    }

    /**
     * Unchecked so it can pass out of the attribute callback lambda; it is created without a
     * message and only signals that a match was found.
     */
    private static class MyStopException extends RuntimeException {
        private static final long serialVersionUID = -3076313054133544743L;
    }
}
