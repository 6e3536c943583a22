package com.huawei.deveco.res.dom;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.AttributeFormat;
import com.huawei.deveco.res.dom.converter.CompositeConverter;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.rrm.AttributeManager;
import com.huawei.deveco.res.rrm.FrameworkResourceManager;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Looks up the SDK's definitions of layout attributes and the converters of their values.
 */
public final class HosDomUtil {
    private HosDomUtil() {
    }

    /**
     * The SDK's definition of an attribute of the system namespace.
     *
     * @param module the module whose SDK declares it
     * @param attribute the attribute
     * @return the definition, or null for an attribute of another namespace or one the SDK does not declare
     */
    @Nullable
    public static AttributeDefinition getAttributeDefinition(@NotNull Module module, @NotNull XmlAttribute attribute) {
        if (!ResourceNamespace.HARMONYOS.getXmlNamespaceUri().equals(attribute.getNamespace())) {
            return null;
        }
        return findAttributeDefinition(module, attribute.getLocalName());
    }

    @Nullable
    private static AttributeDefinition findAttributeDefinition(@NotNull Module module, @NotNull String localName) {
        AttributeManager manager = AttributeManager.getInstance(module);
        FrameworkResourceManager resources = manager == null ? null : manager.getResourceManager();
        AttributeDefinitions definitions = resources == null ? null : resources.getAttributeDefinitions();
        return definitions == null ? null
            : definitions.getAttrDefinition(ResourceReference.attr(ResourceNamespace.HARMONYOS, localName));
    }

    /**
     * Whether the SDK marks the attribute deprecated.
     *
     * @param module the module whose SDK declares it
     * @param attributeName the attribute's name, with or without its prefix
     * @return whether it is deprecated
     */
    public static boolean isAttributeDefinitionDeprecated(@NotNull Module module, @NotNull String attributeName) {
        AttributeDefinition definition =
            findAttributeDefinition(module, attributeName.substring(attributeName.indexOf(':') + 1));
        return definition != null && definition.isDeprecated();
    }

    /**
     * The converter of an attribute's values by the formats the SDK allows: references, the names
     * of an enum or bit attribute, booleans; several of these give a composite converter.
     *
     * @param definition the attribute's definition
     * @return the converter, or null where any text is allowed
     */
    @Nullable
    public static Converter<?> getConverter(@NotNull AttributeDefinition definition) {
        Set<AttributeFormat> formats = definition.getFormats();
        List<Converter<?>> converters = new ArrayList<>();
        if (formats.contains(AttributeFormat.REFERENCE)) {
            converters.add(new ResourceReferenceConverter());
        }
        if (formats.contains(AttributeFormat.ENUM) || formats.contains(AttributeFormat.BIT)) {
            converters.add(new ValuesConverter(Arrays.asList(definition.getValues()),
                formats.contains(AttributeFormat.BIT)));
        }
        if (formats.contains(AttributeFormat.BOOLEAN)) {
            converters.add(new ValuesConverter(Arrays.asList("true", "false")));
        }
        if (converters.isEmpty()) {
            return null;
        }
        if (converters.size() == 1) {
            return converters.get(0);
        }
        CompositeConverter composite = new CompositeConverter();
        converters.forEach(composite::addConverter);
        return composite;
    }

    /**
     * The tag names of view classes: a class's short name where no other class has it, else its
     * qualified name.
     *
     * @param viewClassMap view classes by tag name (short and qualified)
     * @return the tag names
     */
    @NotNull
    public static Collection<String> removeUnambiguousNames(@NotNull Map<String, PsiClass> viewClassMap) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, PsiClass> entry : viewClassMap.entrySet()) {
            String name = entry.getKey();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && entry.getValue().equals(viewClassMap.get(name.substring(dot + 1)))) {
                continue;
            }
            names.add(name);
        }
        return names;
    }

    /**
     * Takes one of the given names.
     */
    private static final class ValuesConverter extends Converter<String> {
        private final List<String> myValues;

        private final boolean myFlags;

        ValuesConverter(List<String> values) {
            this(values, false);
        }

        ValuesConverter(List<String> values, boolean flags) {
            myValues = values;
            myFlags = flags;
        }

        @Nullable
        @Override
        public String fromString(@Nullable String s, ConvertContext context) {
            if (s == null || !myFlags) {
                return s != null && myValues.contains(s) ? s : null;
            }
            for (String part : s.split("\\|", -1)) {
                if (!myValues.contains(part.trim())) {
                    return null;
                }
            }
            return s;
        }

        @Nullable
        @Override
        public String toString(@Nullable String s, ConvertContext context) {
            return s;
        }
    }
}
