// Stand-in for the host's XML PSI (absent from intellij-core): a processing instruction (<?xml ...?>).
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlProcessingInstruction;

import org.jetbrains.annotations.NotNull;

public class XmlProcessingInstructionImpl extends XmlElementImpl implements XmlProcessingInstruction {
    public XmlProcessingInstructionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlElement(this);
    }
}
