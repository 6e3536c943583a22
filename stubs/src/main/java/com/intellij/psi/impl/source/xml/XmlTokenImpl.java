// Stand-in for the host's XML token PSI (absent from intellij-core): a leaf of an XML file; its
// element types (Type) make these leaves as the tree is built.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;

public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
    public XmlTokenImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlToken(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlToken:" + getElementType();
    }

    /** The type of an XML token; its leaves are XmlTokenImpl. */
    public static class Type extends IElementType implements ILeafElementType {
        public Type(String debugName) {
            super(debugName, XMLLanguage.INSTANCE);
        }

        @Override
        public @NotNull ASTNode createLeafNode(@NotNull CharSequence leafText) {
            return new XmlTokenImpl(this, leafText);
        }
    }
}
