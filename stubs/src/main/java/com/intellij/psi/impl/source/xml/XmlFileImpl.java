// Stand-in for the host's XML file PSI (absent from intellij-core): an .xml file, its document and root tag.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class XmlFileImpl extends PsiFileBase implements XmlFile {
    /**
     * The language is always XML here. The platform's XmlFileImpl constructor also takes the
     * file's element type, which its subclasses such as HtmlFileImpl pass in.
     */
    public XmlFileImpl(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, XMLLanguage.INSTANCE);
    }

    @Override
    public @NotNull FileType getFileType() {
        return XmlFileType.INSTANCE;
    }

    @Override
    public XmlDocument getDocument() {
        return PsiTreeUtil.getChildOfType(this, XmlDocument.class);
    }

    @Override
    public XmlTag getRootTag() {
        XmlDocument document = getDocument();
        return document == null ? null : document.getRootTag();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlFile(this);
        } else {
            visitor.visitFile(this);
        }
    }

    @Override
    public String toString() {
        return "XmlFile:" + getName();
    }
}
