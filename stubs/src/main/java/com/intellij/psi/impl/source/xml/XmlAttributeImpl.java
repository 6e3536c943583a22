// Stand-in for the host's XML PSI (absent from intellij-core): an attribute of a tag (name, '=', value); its name refers
// to its descriptor's declaration.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
    public XmlAttributeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @NotNull String getName() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name == null ? "" : name.getText();
    }

    @Override
    public @NotNull String getLocalName() {
        String name = getName();
        return name.substring(name.indexOf(':') + 1);
    }

    @Override
    public @NotNull String getNamespacePrefix() {
        String name = getName();
        int colon = name.indexOf(':');
        return colon < 0 ? "" : name.substring(0, colon);
    }

    @Override
    public @NotNull String getNamespace() {
        String prefix = getNamespacePrefix();
        if (prefix.isEmpty() || getParent() == null) {
            return "";
        }
        String namespace = getParent().getNamespaceByPrefix(prefix);
        return namespace == null ? "" : namespace;
    }

    @Override
    public String getValue() {
        XmlAttributeValue value = getValueElement();
        return value == null ? null : value.getValue();
    }

    @Override
    public String getDisplayValue() {
        String value = getValue();
        return value == null ? null : unescape(value);
    }

    /** An entity reference counts as the one character it stands for. */
    @Override
    public int physicalToDisplay(int offset) {
        String value = getValue();
        int display = 0;
        for (int physical = 0; value != null && physical < offset && physical < value.length(); display++) {
            physical = nextCharacter(value, physical);
        }
        return value == null ? offset : display;
    }

    @Override
    public int displayToPhysical(int offset) {
        String value = getValue();
        int physical = 0;
        for (int display = 0; value != null && display < offset && physical < value.length(); display++) {
            physical = nextCharacter(value, physical);
        }
        return value == null ? offset : physical;
    }

    /** Where the character after the one at the index starts, an entity reference read as one character. */
    private static int nextCharacter(String value, int index) {
        int semi = value.charAt(index) == '&' ? value.indexOf(';', index) : -1;
        return semi > index && unescape(value.substring(index, semi + 1)).length() < semi + 1 - index ? semi + 1 : index + 1;
    }

    @Override
    public void setValue(@NotNull String value) {
        XmlAttribute fresh = XmlTagImpl.createTag(getProject(), "<a " + getName() + "=\"" + escape(value) + "\"/>")
            .getAttributes()[0];
        XmlAttributeValue old = getValueElement();
        if (old != null) {
            old.replace(fresh.getValueElement());
        } else {
            replace(fresh);
        }
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        ASTNode old = getNode().findChildByType(XmlTokenType.XML_NAME);
        XmlAttribute fresh = XmlTagImpl.createTag(getProject(), "<a " + name + "=\"\"/>").getAttributes()[0];
        ASTNode newName = fresh.getNode().findChildByType(XmlTokenType.XML_NAME);
        if (old != null && newName != null) {
            getNode().replaceChild(old, newName.copyElement());
        }
        return this;
    }

    @Override
    public XmlAttributeValue getValueElement() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttributeValue) {
                return (XmlAttributeValue) child;
            }
        }
        return null;
    }

    @Override
    public @NotNull TextRange getValueTextRange() {
        XmlAttributeValue value = getValueElement();
        if (value == null) {
            return new TextRange(getTextLength(), getTextLength());
        }
        return value.getValueTextRange().shiftRight(-getTextRange().getStartOffset());
    }

    @Override
    public XmlElement getNameElement() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name == null ? null : (XmlElement) name.getPsi();
    }

    @Override
    public boolean isNamespaceDeclaration() {
        String name = getName();
        return name.equals("xmlns") || name.startsWith("xmlns:");
    }

    @Override
    public XmlAttributeDescriptor getDescriptor() {
        XmlTag tag = getParent();
        XmlElementDescriptor descriptor = tag == null ? null : tag.getDescriptor();
        return descriptor == null ? null : descriptor.getAttributeDescriptor(this);
    }

    /** The name refers to the declaration of the attribute's descriptor (none where no descriptor knows it). */
    @Override
    public PsiReference getReference() {
        XmlElement name = getNameElement();
        return name == null ? null : new PsiReferenceBase<XmlAttribute>(this,
            TextRange.from(name.getStartOffsetInParent(), name.getTextLength()), false) {
            @Override
            public PsiElement resolve() {
                XmlAttributeDescriptor descriptor = getDescriptor();
                return descriptor == null ? null : descriptor.getDeclaration();
            }
        };
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlAttribute(this);
    }

    @Override
    public String toString() {
        return "XmlAttribute:" + getName();
    }
}
