/*
 * Builds three lookup tables once in a static block. Tag names map to types, with "component"
 * standing for STYLEABLE. Display names map to every type except STYLEABLE. The referencable set
 * holds every type except ATTR. The methods look up a field name by the prefix before its first
 * underscore, an XML value, or an XML tag name.
 */
package com.huawei.deveco.res.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HM资源类型实用工具
 */
public class HosResourceTypeUtil {
    public static final ImmutableSet<ResourceType> REFERENCABLE_TYPES;
    /**
     * 资源显示名到资源类型的映射,不包含styleable
     */
    private static final ImmutableMap<String, ResourceType> DISPLAY_NAMES;
    /**
     * XML标记名到资源类型的映射,component对应styleable
     */
    private static final ImmutableMap<String, ResourceType> TAG_NAMES;

    static {
        // ImmutableMap.Builder.build throws on duplicate keys. If any type's name is "component",
        // or two types share a name or a display name, class initialisation fails.
        ImmutableMap.Builder<String, ResourceType> tagNames = ImmutableMap.builder();
        // component 映射为 styleable
        tagNames.put("component", ResourceType.STYLEABLE);

        ImmutableMap.Builder<String, ResourceType> displayNames = ImmutableMap.builder();

        for (ResourceType type : ResourceType.values()) {
            // Because STYLEABLE is skipped, it is reachable only through the "component" tag and
            // has no display name entry.
            if (ResourceType.STYLEABLE == type) {
                continue;
            }
            tagNames.put(type.getName(), type);
            displayNames.put(type.getDisplayName(), type);
        }
        DISPLAY_NAMES = displayNames.build();
        TAG_NAMES = tagNames.build();

        REFERENCABLE_TYPES = ImmutableSet.copyOf(Arrays.stream(ResourceType.values())
                                                        .filter((resourceType) -> resourceType != ResourceType.ATTR)
                                                        .collect(Collectors.toList()));
    }

    private HosResourceTypeUtil() {
    }

    /**
     * 从{@link com.intellij.psi.PsiField} 基础上进行名称映射
     *
     * @param name 字段名
     * @return 资源类型 或 null
     */
    @Nullable
    public static ResourceType fromResourceLightFieldName(@NotNull String name) {
        // Unlike ClassUtils, this lookup matches the prefix against display names exactly, with no
        // lowercasing. For "String_app_name", the prefix is "String".
        String resourceDisplayName = StringUtil.substringBefore(name, "_");
        return DISPLAY_NAMES.get(resourceDisplayName);
    }

    /**
     * 从Xml的属性值获取对应的资源类型
     *
     * @param xmlValue 待识别的属性值
     * @return 对应的资源类型 或 null
     */
    @Nullable
    public static ResourceType fromXmlValue(@NotNull String xmlValue) {
        // Both "component" and STYLEABLE's own name are rejected, so an XML value never yields
        // STYLEABLE, even though the tag table maps "component" to it.
        if ("component".equals(xmlValue)) {
            return null;
        }

        if (ResourceType.STYLEABLE.getName().equals(xmlValue)) {
            return null;
        }
        return ResourceType.fromTypeName(xmlValue);
    }

    /**
     * 从xml的tag名字获取对应的资源类型
     *
     * @param tagName xml的资源标签名
     * @return 资源类型 或 null
     */
    @Nullable
    public static ResourceType fromXmlTagName(@NotNull String tagName) {
        return TAG_NAMES.get(tagName);
    }
}
