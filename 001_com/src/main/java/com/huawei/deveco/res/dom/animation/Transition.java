/*
 * Package-private animation DOM element holding a nested AnimationList plus start and end
 * attributes, both marked required.
 */
package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.HarmonyResourceType;
import com.huawei.deveco.res.dom.HosAttributeValue;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DefinesXml;
import com.intellij.util.xml.Required;

/**
 * Transition definition for {@link AnimatedStateContainer}
 *
 */
@DefinesXml
interface Transition extends AnimationDomElement {
    /**
     * Nested AnimationList child element of this transition.
     */
    AnimationList getAnimationList();

    /**
     * Start attribute, converted by ResourceReferenceConverter into a reference of the id resource
     * type.
     */
    @Convert(ResourceReferenceConverter.class)
    @HarmonyResourceType("id")
    @Attribute("start")
    @Required
    HosAttributeValue<ResourceValueRef> getStart();

    /**
     * Same conversion and id type as start, for the end attribute.
     */
    @Convert(ResourceReferenceConverter.class)
    @HarmonyResourceType("id")
    @Attribute("end")
    @Required
    HosAttributeValue<ResourceValueRef> getEnd();
}
