package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A styleable (a component of the SDK's attribute files) and the attributes declared in it, in
 * their order.
 */
public class StyleableDefinitionImpl implements StyleableDefinition {
    private final ResourceReference myResourceReference;

    private final List<AttributeDefinition> myAttributes = new ArrayList<>();

    public StyleableDefinitionImpl(@NotNull ResourceNamespace namespace, @NotNull String name) {
        myResourceReference = ResourceReference.styleable(namespace, name);
    }

    @NotNull
    public ResourceReference getResourceReference() {
        return myResourceReference;
    }

    @NotNull
    @Override
    public String getName() {
        return myResourceReference.getName();
    }

    @NotNull
    @Override
    public List<AttributeDefinition> getAttributes() {
        return Collections.unmodifiableList(myAttributes);
    }

    /**
     * Adds an attribute declared in the styleable; one declared twice is kept once.
     *
     * @param attrDef the attribute
     */
    public void addAttribute(@NotNull AttributeDefinition attrDef) {
        if (!myAttributes.contains(attrDef)) {
            myAttributes.add(attrDef);
        }
    }
}
