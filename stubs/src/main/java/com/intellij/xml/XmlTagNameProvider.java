// Stand-in for the host's XmlTagNameProvider: an extension (com.intellij.xml.tagNameProvider) adding the tag names
// offered at a tag's name in the host's XML completion (XmlCompletionContributor).
package com.intellij.xml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface XmlTagNameProvider {
    ExtensionPointName<XmlTagNameProvider> EP_NAME = ExtensionPointName.create("com.intellij.xml.tagNameProvider");

    void addTagNameVariants(List<LookupElement> elements, @NotNull XmlTag tag, String prefix);
}
