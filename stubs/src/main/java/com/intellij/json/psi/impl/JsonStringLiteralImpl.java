// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a string node. Its references come
// from the reference contributors registered for it (ContributedReferenceHost).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.psi.ContributedReferenceHost;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

public class JsonStringLiteralImpl extends JsonValueImpl implements JsonStringLiteral, ContributedReferenceHost {
    public JsonStringLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        String text = getText();
        int end = text.length();
        if (end > 1 && text.charAt(end - 1) == text.charAt(0)) {
            end--;
        }
        StringBuilder value = new StringBuilder();
        for (int i = 1; i < end; i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= end) {
                value.append(c);
                continue;
            }
            char escaped = text.charAt(++i);
            switch (escaped) {
                case 'n':
                    value.append('\n');
                    break;
                case 't':
                    value.append('\t');
                    break;
                case 'r':
                    value.append('\r');
                    break;
                case 'b':
                    value.append('\b');
                    break;
                case 'f':
                    value.append('\f');
                    break;
                case 'u':
                    if (i + 4 < end) {
                        value.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                case '\n':
                    break;
                default:
                    value.append(escaped);
            }
        }
        return value.toString();
    }

    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public PsiReference getReference() {
        PsiReference[] references = getReferences();
        return references.length == 0 ? null : references[0];
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            ((JsonElementVisitor) visitor).visitStringLiteral(this);
        } else {
            super.accept(visitor);
        }
    }
}
