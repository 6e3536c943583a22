/*
 * Wraps an XmlAttribute so it can be handled as a resource item. Each XmlAttribute member shown
 * forwards to the wrapped attribute, including edits such as setValue and setName. getPresentation
 * is the one member with logic of its own. It builds a nested ItemPresentation from the wrapped
 * attribute and the directory and file names held by the base class. That presentation labels the
 * attribute by a nearby tag's name attribute plus its file path, or falls back to the attribute's
 * own name.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlAttributeDescriptor;

import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * XmlAttribute
 */
public class XmlAttributeResourceWrapper extends ResourceWrapperBase implements XmlAttribute {
    /**
     * Same attribute given to the base constructor, kept with its XmlAttribute type for forwarding
     * and for building the presentation.
     */
    private final XmlAttribute myWrappedElement;

    /**
     * XmlAttributeResourceWrapper
     *
     * @param wrapperElement wrapper element
     */
    public XmlAttributeResourceWrapper(@NotNull final XmlAttribute wrapperElement) {
        super(wrapperElement);
        this.myWrappedElement = wrapperElement;
    }

    @Override
    public XmlElement getNameElement() {
        return this.myWrappedElement.getNameElement();
    }

    @NotNull
    @Override
    public String getLocalName() {
        return this.myWrappedElement.getLocalName();
    }

    @NotNull
    @Override
    public String getNamespace() {
        return this.myWrappedElement.getNamespace();
    }

    @Override
    @NotNull
    public String getNamespacePrefix() {
        return this.myWrappedElement.getNamespacePrefix();
    }

    @Nullable
    @Override
    public String getValue() {
        return this.myWrappedElement.getValue();
    }

    @Nullable
    @Override
    public String getDisplayValue() {
        return this.myWrappedElement.getDisplayValue();
    }

    /**
     * The mapping between offsets in the value's physical text and in its display form is worked
     * out entirely by the wrapped attribute.
     */
    @Override
    public int physicalToDisplay(int offset) {
        return this.myWrappedElement.physicalToDisplay(offset);
    }

    @Override
    public int displayToPhysical(int offset) {
        return this.myWrappedElement.displayToPhysical(offset);
    }

    @NotNull
    @Override
    public TextRange getValueTextRange() {
        return this.myWrappedElement.getValueTextRange();
    }

    @Override
    public boolean isNamespaceDeclaration() {
        return this.myWrappedElement.isNamespaceDeclaration();
    }

    @Nullable
    @Override
    public XmlAttributeDescriptor getDescriptor() {
        return this.myWrappedElement.getDescriptor();
    }

    @Nullable
    @Override
    public XmlAttributeValue getValueElement() {
        return this.myWrappedElement.getValueElement();
    }

    @Override
    public void setValue(@NotNull String value) throws IncorrectOperationException {
        this.myWrappedElement.setValue(value);
    }

    @Override
    public boolean processElements(PsiElementProcessor psiElementProcessor, PsiElement psiElement) {
        return this.myWrappedElement.processElements(psiElementProcessor,psiElement);
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        return this.myWrappedElement.setName(name);
    }

    @Override
    public XmlTag getParent() {
        return this.myWrappedElement.getParent();
    }

    /**
     * Display data for one attribute, fixed at construction; if any of the three names is null,
     * the text falls back to the bare attribute name.
     */
    static class XmlAttributeItemPresentation implements ItemPresentation {
        private final XmlAttribute wrappedElement;
        private final String parentDirName;
        private final String dirName;
        private final String xmlFileName;

        XmlAttributeItemPresentation(XmlAttribute wrappedElement, String parentDirName, String dirName, String myFileName) {
            this.wrappedElement = wrappedElement;
            this.parentDirName = parentDirName;
            this.dirName = dirName;
            this.xmlFileName = myFileName;
        }

        @NotNull
        @Override
        public String getPresentableText() {
            String name = wrappedElement.getName();
            // Without a complete path there is nothing to show beside the tag name, so the plain
            // attribute name is used.
            if (this.parentDirName == null || this.dirName == null || this.xmlFileName == null) {
                return name;
            }
            String tagName = getTagName();
            if ("".equals(tagName)) {
                return name;
            } else {
                // Example: tag name app_name, parent dir res, dir values and file strings.xml give
                // "app_name" (res/values/strings.xml) where the separator is '/'.
                return "\"" + tagName + "\"" + " (" + this.parentDirName + File.separatorChar + this.dirName + File.separatorChar + this.xmlFileName + ")";
            }
        }

        /**
         * Looks at most two tags above the attribute's own tag for a name attribute and returns
         * the nearer one's value; an empty string means neither was found. For <string
         * name="app_name"><item id="x"/></string>, the id attribute's tag is item and its parent
         * is string, so the result is app_name.
         */
        private String getTagName() {
            XmlTag firstParentTag = this.wrappedElement.getParent().getParentTag();
            if (firstParentTag == null) {
                return "";
            }
            XmlAttribute firstParentAttribute = firstParentTag.getAttribute("name");
            if (firstParentAttribute != null) {
                return firstParentAttribute.getValue();
            }
            // Reached only when the nearer tag has no name attribute at all.
            XmlTag secondParentTag = firstParentTag.getParentTag();
            if (secondParentTag == null) {
                return "";
            }
            XmlAttribute secondParentAttribute = secondParentTag.getAttribute("name");
            return secondParentAttribute != null ? secondParentAttribute.getValue() : "";
        }

        @Nullable
        @Override
        public String getLocationString() {
            // No location or icon, so the whole label comes from getPresentableText.
            return null;
        }

        @Nullable
        @Override
        public Icon getIcon(boolean open) {
            return null;
        }
    }

    @Override
    public ItemPresentation getPresentation() {
        // A new presentation is built on each call, so it captures the base class's names as they
        // are at that moment.
        return new XmlAttributeItemPresentation(this.myWrappedElement, this.myParentDirName, this.myDirName, this.myFileName);
    }
}
