// Stand-in for the host's XML PSI (absent from intellij-core): what the composite XML elements share.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlElement;

import org.jetbrains.annotations.NotNull;

public abstract class XmlElementImpl extends ASTWrapperPsiElement implements XmlElement {
    protected XmlElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            accept((XmlElementVisitor) visitor);
        } else {
            visitor.visitElement(this);
        }
    }

    protected abstract void accept(XmlElementVisitor visitor);

    /** Replaces the characters that may not stand in XML text or a quoted value by entity references. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Replaces the entity references of XML text by the characters they stand for. */
    static String unescape(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int semi = text.charAt(i) == '&' ? text.indexOf(';', i) : -1;
            String entity = semi > i ? text.substring(i + 1, semi) : null;
            String replacement = entity == null ? null : entity(entity);
            if (replacement != null) {
                out.append(replacement);
                i = semi + 1;
            } else {
                out.append(text.charAt(i++));
            }
        }
        return out.toString();
    }

    private static String entity(String name) {
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            default:
                try {
                    if (name.startsWith("#x")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                    } else if (name.startsWith("#")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(1))));
                    }
                } catch (IllegalArgumentException e) {
                    return null;
                }
                return null;
        }
    }
}
