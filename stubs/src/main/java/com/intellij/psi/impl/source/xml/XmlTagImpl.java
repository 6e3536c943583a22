// Stand-in for the host's XML PSI (absent from intellij-core): a tag, its attributes and content.
// Namespaces are looked up in the xmlns attributes of the tag and the tags around it; the
// descriptor comes from the registered element descriptor providers, else from the parent's.
package com.intellij.psi.impl.source.xml;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XmlTagImpl extends XmlElementImpl implements XmlTag {
    public XmlTagImpl(@NotNull ASTNode node) {
        super(node);
    }

    /** The root tag of XML text, parsed in a file of its own. */
    static XmlTag createTag(Project project, String text) {
        XmlFile file = (XmlFile) PsiFileFactory.getInstance(project)
            .createFileFromText("dummy.xml", XmlFileType.INSTANCE, text);
        return Objects.requireNonNull(file.getRootTag());
    }

    @Override
    public @NotNull String getName() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name == null ? "" : name.getText();
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        ASTNode newName = createTag(getProject(), "<" + name + "/>").getNode().findChildByType(XmlTokenType.XML_NAME);
        for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            ASTNode previous = child.getTreePrev();
            boolean startName = child.getElementType() == XmlTokenType.XML_NAME && previous != null
                && previous.getElementType() == XmlTokenType.XML_START_TAG_START;
            boolean endName = child.getElementType() == XmlTokenType.XML_NAME && previous != null
                && previous.getElementType() == XmlTokenType.XML_END_TAG_START;
            if (newName != null && (startName || endName)) {
                ASTNode copy = newName.copyElement();
                getNode().replaceChild(child, copy);
                child = copy;
            }
        }
        return this;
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
        String namespace = getNamespaceByPrefix(getNamespacePrefix());
        return namespace == null ? "" : namespace;
    }

    @Override
    public String getNamespaceByPrefix(String prefix) {
        // A prefix of xml with no xmlns:xml declaration in scope gives null here, whereas the host
        // maps it to the namespace the XML standard binds it to.
        String declaration = prefix == null || prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            String value = tag.getAttributeValue(declaration);
            if (value != null) {
                return value;
            }
        }
        return prefix == null || prefix.isEmpty() ? "" : null;
    }

    @Override
    public String getPrefixByNamespace(String namespace) {
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            for (XmlAttribute attribute : tag.getAttributes()) {
                if (attribute.isNamespaceDeclaration() && Objects.equals(attribute.getValue(), namespace)) {
                    return attribute.getName().equals("xmlns") ? "" : attribute.getLocalName();
                }
            }
        }
        return null;
    }

    @Override
    public XmlTag getParentTag() {
        return getParent() instanceof XmlTag ? (XmlTag) getParent() : null;
    }

    @Override
    public XmlAttribute getAttribute(String qualifiedName) {
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getName().equals(qualifiedName)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public XmlAttribute getAttribute(String localName, String namespace) {
        if (namespace == null || namespace.isEmpty()) {
            return getAttribute(localName);
        }
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getLocalName().equals(localName) && namespace.equals(attribute.getNamespace())) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String getAttributeValue(String qualifiedName) {
        XmlAttribute attribute = getAttribute(qualifiedName);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public String getAttributeValue(String localName, String namespace) {
        XmlAttribute attribute = getAttribute(localName, namespace);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public XmlAttribute setAttribute(String qualifiedName, String value) {
        XmlAttribute existing = getAttribute(qualifiedName);
        if (existing != null) {
            if (value == null) {
                existing.delete();
                return null;
            }
            existing.setValue(value);
            return existing;
        }
        if (value == null) {
            return null;
        }
        XmlTag fresh = createTag(getProject(), "<a " + qualifiedName + "=\"" + escape(value) + "\"/>");
        ASTNode attribute = fresh.getAttributes()[0].getNode();
        XmlAttribute[] attributes = getAttributes();
        ASTNode anchor = attributes.length > 0 ? attributes[attributes.length - 1].getNode()
            : getNode().findChildByType(XmlTokenType.XML_NAME);
        ASTNode before = anchor == null ? null : anchor.getTreeNext();
        getNode().addChildren(attribute.getTreePrev(), attribute.getTreeNext(), before);
        return getAttribute(qualifiedName);
    }

    @Override
    public XmlAttribute setAttribute(String localName, String namespace, String value) {
        String prefix = namespace == null || namespace.isEmpty() ? "" : getPrefixByNamespace(namespace);
        return setAttribute(prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName, value);
    }

    @Override
    public XmlAttribute @NotNull [] getAttributes() {
        List<XmlAttribute> attributes = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttribute) {
                attributes.add((XmlAttribute) child);
            }
        }
        return attributes.toArray(new XmlAttribute[0]);
    }

    @Override
    public XmlTag @NotNull [] getSubTags() {
        List<XmlTag> tags = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) {
                tags.add((XmlTag) child);
            }
        }
        return tags.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag @NotNull [] findSubTags(String qualifiedName) {
        List<XmlTag> tags = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getName().equals(qualifiedName)) {
                tags.add(tag);
            }
        }
        return tags.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag @NotNull [] findSubTags(String localName, String namespace) {
        List<XmlTag> tags = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getLocalName().equals(localName) && (namespace == null || namespace.equals(tag.getNamespace()))) {
                tags.add(tag);
            }
        }
        return tags.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag findFirstSubTag(String qualifiedName) {
        XmlTag[] tags = findSubTags(qualifiedName);
        return tags.length == 0 ? null : tags[0];
    }

    @Override
    public @NotNull XmlTagValue getValue() {
        ASTNode open = getNode().findChildByType(XmlTokenType.XML_TAG_END);
        ASTNode close = getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
        int start = open == null ? getTextLength() : open.getStartOffset() + 1 - getNode().getStartOffset();
        int end = close == null ? getTextLength() : close.getStartOffset() - getNode().getStartOffset();
        String text = start <= end ? new TextRange(start, end).substring(getText()) : "";
        List<XmlText> texts = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlText) {
                texts.add((XmlText) child);
            }
        }
        return new XmlTagValue() {
            @Override
            public @NotNull String getText() {
                return text;
            }

            @Override
            public @NotNull String getTrimmedText() {
                StringBuilder value = new StringBuilder();
                for (XmlText element : texts) {
                    value.append(element.getValue());
                }
                return value.toString().trim();
            }

            @Override
            public XmlText @NotNull [] getTextElements() {
                return texts.toArray(new XmlText[0]);
            }
        };
    }

    @Override
    public boolean isEmpty() {
        return getNode().findChildByType(XmlTokenType.XML_EMPTY_ELEMENT_END) != null;
    }

    @Override
    public XmlElementDescriptor getDescriptor() {
        for (XmlElementDescriptorProvider provider : XmlElementDescriptorProvider.EP_NAME.getExtensionList()) {
            XmlElementDescriptor descriptor = provider.getDescriptor(this);
            if (descriptor != null) {
                return descriptor;
            }
        }
        // Without a provider's answer this asks only the parent's descriptor, so a root tag gets
        // null, whereas the host also looks the tag up in its namespace's descriptor, built from a
        // schema or DTD.
        XmlTag parent = getParentTag();
        XmlElementDescriptor parentDescriptor = parent == null ? null : parent.getDescriptor();
        return parentDescriptor == null ? null : parentDescriptor.getElementDescriptor(this, parent);
    }

    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
        // Always null in this stub, whatever the arguments, whereas the host builds the descriptor
        // from the schema or DTD bound to the namespace.
        return null;
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlTag(this);
    }

    @Override
    public String toString() {
        return "XmlTag:" + getName();
    }
}
