// Stand-in for the host's XML PSI (absent from intellij-core): the document of an XML file.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
    public XmlDocumentImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public XmlTag getRootTag() {
        return PsiTreeUtil.getChildOfType(this, XmlTag.class);
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlDocument(this);
    }
}
