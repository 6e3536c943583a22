// Stand-in for the host's XML PSI (absent from intellij-core): text inside a tag.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import org.jetbrains.annotations.NotNull;

public class XmlTextImpl extends XmlElementImpl implements XmlText {
    public XmlTextImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        // CDATA markers stay here; the host's value drops them, keeping their content.
        return unescape(getText());
    }

    @Override
    public XmlTag getParentTag() {
        return getParent() instanceof XmlTag ? (XmlTag) getParent() : null;
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlText(this);
    }
}
