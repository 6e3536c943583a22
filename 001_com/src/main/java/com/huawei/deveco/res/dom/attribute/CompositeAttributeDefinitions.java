/*
 * A styleable definition that copies another definition's namespace, name and attributes, and
 * keeps a separate list of additional attributes. AttributeProcessingUtil registers these
 * additional attributes on child tags of a container whose class maps to this styleable.
 */
package com.huawei.deveco.res.dom.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CompositeAttributeDefinitions extends StyleableDefinitionImpl implements StyleableDefinition, ContainerAdditionDefinitions {
    @NotNull
    private final List<AttributeDefinition> additionalAttributes = new ArrayList<>();

    public CompositeAttributeDefinitions(@NotNull StyleableDefinitionImpl definitions) {
        super(definitions.getResourceReference().getNamespace(), definitions.getName());
        definitions.getAttributes().forEach(this::addAttribute);
    }

    public void addAdditionalAttributes(@NotNull AttributeDefinition attrDef) {
        additionalAttributes.add(attrDef);
    }

    public void addAdditionalAttributes(@NotNull List<AttributeDefinition> attrs) {
        attrs.forEach(this::addAdditionalAttributes);
    }

    @Override
    public List<AttributeDefinition> getAdditionalAttributes() {
        // Returns a read-only view; additions go through addAdditionalAttributes.
        return Collections.unmodifiableList(additionalAttributes);
    }
}
