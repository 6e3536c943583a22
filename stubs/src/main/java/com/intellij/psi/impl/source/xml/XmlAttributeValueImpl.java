// Stand-in for the host's XML PSI (absent from intellij-core): the quoted value of an attribute.
// Its references are those the registered reference contributors give; other languages may be
// injected into it.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue, PsiLanguageInjectionHost {
    public XmlAttributeValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @NotNull String getValue() {
        ASTNode token = getNode().findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
        return token == null ? "" : token.getText();
    }

    @Override
    public @NotNull TextRange getValueTextRange() {
        TextRange range = getTextRange();
        int start = range.getStartOffset() + (startsWithQuote() ? 1 : 0);
        int end = range.getEndOffset() - (endsWithQuote() && range.getLength() > 1 ? 1 : 0);
        return new TextRange(start, Math.max(start, end));
    }

    private boolean startsWithQuote() {
        ASTNode first = getNode().getFirstChildNode();
        return first != null && first.getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
    }

    private boolean endsWithQuote() {
        ASTNode last = getNode().getLastChildNode();
        return last != null && last.getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
    }

    @Override
    public PsiReference @NotNull [] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public PsiReference getReference() {
        PsiReference[] references = getReferences();
        return references.length == 0 ? null : references[0];
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    @Override
    public PsiLanguageInjectionHost updateText(@NotNull String text) {
        XmlAttribute attribute = (XmlAttribute) getParent();
        String quoted = text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'')
            ? text.substring(1, text.length() - 1) : text;
        attribute.setValue(quoted);
        return (PsiLanguageInjectionHost) attribute.getValueElement();
    }

    @Override
    public @NotNull LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        // The simple escaper maps the value's text to itself, so entity references such as &amp;
        // reach injected code undecoded, unlike the host's attribute value, whose escaper decodes
        // them.
        return LiteralTextEscaper.createSimple(this);
    }

    @Override
    protected void accept(XmlElementVisitor visitor) {
        visitor.visitXmlAttributeValue(this);
    }
}
