package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The attributes and styleables of the SDK's attribute files.
 */
public interface AttributeDefinitions {
    /**
     * The styleable of the reference.
     *
     * @param styleable the styleable's reference
     * @return the styleable, or null
     */
    @Nullable
    StyleableDefinition getStyleableDefinition(@NotNull ResourceReference styleable);

    /**
     * The attribute of the reference.
     *
     * @param attr the attribute's reference
     * @return the attribute, or null
     */
    @Nullable
    AttributeDefinition getAttrDefinition(@NotNull ResourceReference attr);
}
