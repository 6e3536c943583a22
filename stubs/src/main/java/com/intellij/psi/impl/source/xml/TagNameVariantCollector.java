// Stand-in for the host's TagNameVariantCollector: the descriptors of the tags that may stand where a tag is, as the
// descriptor of its parent tag lists them (a root tag has none here).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagNameVariantCollector {
    private TagNameVariantCollector() {
    }

    public static @NotNull List<XmlElementDescriptor> getTagDescriptors(@NotNull XmlTag element,
        @NotNull Collection<String> namespaces, @Nullable List<String> nsInfo) {
        List<XmlElementDescriptor> variants = new ArrayList<>();
        XmlTag parent = element.getParentTag();
        XmlElementDescriptor parentDescriptor = parent == null ? null : parent.getDescriptor();
        if (parentDescriptor != null) {
            for (XmlElementDescriptor descriptor : parentDescriptor.getElementsDescriptors(parent)) {
                variants.add(descriptor);
                if (nsInfo != null) {
                    nsInfo.add("");
                }
            }
        }
        return variants;
    }
}
