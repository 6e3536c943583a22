// Stand-in for the host's element descriptor providers (absent from intellij-core): a plug-in's
// descriptor of a tag, asked before the schema's (extension point com.intellij.xml.elementDescriptorProvider).
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.Nullable;

public interface XmlElementDescriptorProvider {
    ExtensionPointName<XmlElementDescriptorProvider> EP_NAME =
        ExtensionPointName.create("com.intellij.xml.elementDescriptorProvider");

    @Nullable XmlElementDescriptor getDescriptor(XmlTag tag);
}
