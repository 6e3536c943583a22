/*
 * Supplies attributes a container's styleable adds to its child tags.
 */
package com.huawei.deveco.res.dom.attribute;

import java.util.List;

public interface ContainerAdditionDefinitions {
    List<AttributeDefinition> getAdditionalAttributes();
}
