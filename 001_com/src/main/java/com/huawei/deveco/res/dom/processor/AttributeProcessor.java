package com.huawei.deveco.res.dom.processor;

import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DOM attribute processor
 */
public interface AttributeProcessor {
    /**
     * Creates method extension from harmony attribute definition
     *
     * @param xmlName xml name
     * @param definition attribute definition
     * @param tagName tag name
     */
    @Nullable
    DomExtension processAttribute(@NotNull XmlName xmlName, @NotNull AttributeDefinition definition, @Nullable String tagName);
}
