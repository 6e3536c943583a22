// Stand-in for the host's XML PSI (absent from intellij-core): a comment (<!-- ... -->).
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

public class XmlCommentImpl extends XmlElementImpl implements XmlComment {
    public XmlCommentImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @NotNull IElementType getTokenType() {
        return XmlElementType.XML_COMMENT;
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlComment(this);
    }
}
