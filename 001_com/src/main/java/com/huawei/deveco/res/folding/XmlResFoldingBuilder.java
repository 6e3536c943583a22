/*
 * Folds resource references found in XML attribute values. createFoldRegions walks an XML file
 * with a recursive visitor that checks each attribute value through
 * findDollarResourceReferenceValue and collects the descriptor of every match.
 * getPresentResourceString applies the same check to a single attribute value.
 */
package com.huawei.deveco.res.folding;

import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * Class for code folding of resource references in XML files.
 *
 */
public class XmlResFoldingBuilder extends BaseResourceFoldingBuilder {

    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // Elements that are not whole XML files yield no regions.
        if (psiElement instanceof XmlFile) {
            List<FoldingDescriptor> foldingDescriptors = Lists.newArrayList();
            XmlFile file = (XmlFile) psiElement;
            file.accept(new XmlVisitor(foldingDescriptors));
            return foldingDescriptors.toArray(FoldingDescriptor.EMPTY);
        }
        return FoldingDescriptor.EMPTY;
    }

    @Override
    public PresentResource getPresentResourceString(PsiElement element) {
        if (element instanceof XmlAttributeValue) {
            return findDollarResourceReferenceValue(element);
        }
        return PresentResource.NONE;
    }

    private static class XmlVisitor extends XmlRecursiveElementVisitor {
        private final List<FoldingDescriptor> result;

        public XmlVisitor(List<FoldingDescriptor> result) {
            this.result = result;
        }

        /**
         * super is not called, so the walk does not descend below an attribute value. The value
         * itself is still reached, because the visitor recurses through tags and attributes to get
         * here.
         */
        @Override
        public void visitXmlAttributeValue(XmlAttributeValue xmlAttributeValue) {
            PresentResource presentResource = findDollarResourceReferenceValue(xmlAttributeValue);
            if (presentResource != PresentResource.NONE) {
                FoldingDescriptor descriptor = presentResource.getDescriptor();
                // A match whose descriptor is null adds nothing.
                if (descriptor != null) {
                    result.add(descriptor);
                }
            }
        }
    }
}
