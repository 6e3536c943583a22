// Stand-in for the host's DOM extender (absent from intellij-core): adds children, such as attributes, to the DOM
// elements of its class at run time (extension point com.intellij.dom.extender, host-xml.xml).
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.DomElement;

import org.jetbrains.annotations.NotNull;

public abstract class DomExtender<T extends DomElement> {
    public abstract void registerExtensions(@NotNull T element, @NotNull DomExtensionsRegistrar registrar);
}
