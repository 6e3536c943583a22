/*
 * Models an include tag whose required layout attribute points at another layout resource.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.HarmonyResourceType;
import com.huawei.deveco.res.dom.Styleable;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

/**
 * Model for a &lt;include&gt; tag
 */
@Styleable("include")
public interface Include extends LayoutElement {
    @HarmonyResourceType("layout")
    @Convert(ResourceReferenceConverter.class)
    @Required
    GenericAttributeValue<ResourceValueRef> getLayout();
}
