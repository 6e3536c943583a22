// Stand-in for the host's XML unknown-attribute check (registered in host-xml.xml): an attribute of a tag that has an
// element descriptor (a schema's, or a DOM description's through the registered descriptor providers) that the
// descriptor does not know is reported. Tags without a descriptor and namespace declarations are left alone.
package com.intellij.codeInspection.htmlInspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;

public class XmlUnknownAttributeInspection extends LocalInspectionTool {
    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new XmlElementVisitor() {
            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                XmlTag tag = attribute.getParent();
                if (tag == null || attribute.isNamespaceDeclaration()) {
                    return;
                }
                XmlElementDescriptor descriptor = tag.getDescriptor();
                if (descriptor != null && descriptor.getAttributeDescriptor(attribute) == null) {
                    PsiElement name = attribute.getNameElement();
                    holder.registerProblem(name != null ? name : attribute,
                        "Attribute " + attribute.getName() + " is not allowed here", ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
                }
            }
        };
    }
}
