// Stand-in for the host's XML parser definition (absent from intellij-core): joins XmlLexer,
// XmlParser and the PSI classes of com.intellij.psi.impl.source.xml for XMLLanguage (registered in
// host-xml.xml).
package com.intellij.lang.xml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XmlLexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlProcessingInstructionImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

public class XMLParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new XmlLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new XmlParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return XmlElementType.XML_FILE;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(XmlElementType.XML_COMMENT_CHARACTERS);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        // The host's XML nodes are their own PSI; this stub wraps each node here instead, and node
        // types not listed, such as CDATA or DOCTYPE, get a plain wrapper with no XML interface.
        IElementType type = node.getElementType();
        if (type == XmlElementType.XML_TAG) {
            return new XmlTagImpl(node);
        } else if (type == XmlElementType.XML_ATTRIBUTE) {
            return new XmlAttributeImpl(node);
        } else if (type == XmlElementType.XML_ATTRIBUTE_VALUE) {
            return new XmlAttributeValueImpl(node);
        } else if (type == XmlElementType.XML_TEXT) {
            return new XmlTextImpl(node);
        } else if (type == XmlElementType.XML_COMMENT) {
            return new XmlCommentImpl(node);
        } else if (type == XmlElementType.XML_DOCUMENT) {
            return new XmlDocumentImpl(node);
        } else if (type == XmlElementType.XML_PROCESSING_INSTRUCTION) {
            return new XmlProcessingInstructionImpl(node);
        }
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new XmlFileImpl(viewProvider);
    }
}
