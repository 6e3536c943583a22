// Stand-in for the host's XML namespace descriptor (absent from intellij-core): the elements a
// namespace (a schema) declares.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public interface XmlNSDescriptor extends PsiMetaData {
    @Nullable XmlElementDescriptor getElementDescriptor(XmlTag tag);

    XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document);

    @Nullable XmlFile getDescriptorFile();
}
