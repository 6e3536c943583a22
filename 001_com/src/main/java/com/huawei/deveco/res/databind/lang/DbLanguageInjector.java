/*
 * Injects the data-binding language into XML attribute values that hold a binding expression. It
 * acts only when the attribute maps to a DOM element whose parent is a HosDomElement. The injected
 * range starts after the "${" or "$={" opener in the raw attribute text, which still includes the
 * quote. It ends at the last closing brace, at the closing quote, or at the text end when neither
 * exists.
 */
package com.huawei.deveco.res.databind.lang;

import com.huawei.deveco.res.databind.utils.DataBindingUtil;
import com.huawei.deveco.res.dom.HosDomElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;

import org.jetbrains.annotations.NotNull;

public class DbLanguageInjector implements LanguageInjector {
    @Override
    public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
        if (!(host instanceof XmlAttributeValue)) {
            return;
        }

        String valueText = ((XmlAttributeValue) host).getValue();
        if (!DataBindingUtil.isBindingExpression(valueText)) {
            return;
        }
        // The longer "$={" opener is tested first because "${" is not a prefix of it.
        String prefix = valueText.startsWith("$={") ? "$={" : "${";

        PsiElement parent = host.getParent();
        if (!(parent instanceof XmlAttribute)) {
            return;
        }

        DomManager manager = DomManager.getDomManager(host.getProject());
        DomElement element = manager.getDomElement((XmlAttribute) parent);
        if (element == null || !(element.getParent() instanceof HosDomElement)) {
            return;
        }

        // Offsets are measured in the raw host text, including the opening quote, because
        // injection ranges are relative to the host.
        String unescapedValue = host.getText();
        // For example, the text "\"${user.name}\"" has '$' at 1, so the start is 1 + 2 = 3.
        int startIndex = unescapedValue.indexOf(prefix.charAt(0)) + prefix.length();
        int endIndex;

        if (valueText.endsWith("}")) {
            // 125 is the code of '}'; for the example above this gives 12, so the range covers
            // "user.name".
            endIndex = unescapedValue.lastIndexOf(125);
        } else if (host.getNode().getLastChildNode().getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
            endIndex = host.getLastChild().getStartOffsetInParent();
        } else {
            endIndex = unescapedValue.length();
        }
        // An empty expression such as "${" with nothing after it gets no injection.
        if (endIndex == startIndex) {
            return;
        }

        injectionPlacesRegistrar.addPlace(
            DbLanguage.INSTANCE, TextRange.from(startIndex, endIndex - startIndex), null, null
        );
    }
}
