package com.huawei.deveco.res.dom;

import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.reflect.DomExtender;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Adds to each legacy resource DOM element the attributes the SDK defines for its tag, as attribute values
 * with the definition's converter.
 */
public class HosDomExtender extends DomExtender<HosDomElement> {
    @Override
    public void registerExtensions(@NotNull HosDomElement element, @NotNull DomExtensionsRegistrar registrar) {
        Module module = element.getModule();
        if (module == null) {
            return;
        }
        AttributeProcessingUtil.processAttributes(element, module, true,
            (xmlName, definition, tagName) -> registrar.registerGenericAttributeValueChildExtension(xmlName, String.class));
    }
}
