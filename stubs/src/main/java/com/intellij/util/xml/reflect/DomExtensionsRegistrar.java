// Stand-in for the host's DOM extension registrar (absent from intellij-core): what a DOM extender adds to an element.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.XmlName;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;

public interface DomExtensionsRegistrar {
    @NotNull DomExtension registerGenericAttributeValueChildExtension(@NotNull XmlName name, Type parameterType);
}
