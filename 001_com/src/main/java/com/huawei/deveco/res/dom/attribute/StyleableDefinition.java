/*
 * A named group of attribute definitions, looked up by name for registration.
 */
package com.huawei.deveco.res.dom.attribute;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StyleableDefinition {
    @NotNull
    String getName();

    @NotNull
    List<AttributeDefinition> getAttributes();

}
