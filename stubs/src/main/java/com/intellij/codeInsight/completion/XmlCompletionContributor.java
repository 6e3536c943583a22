// Stand-in for the host XML plug-in's completion of names (absent from intellij-core; registered in host-xml.xml after
// the plug-ins' XML contributors, which may take its items through runRemainingContributors): at an attribute's name,
// the attributes its tag's element descriptor knows and the tag does not hold yet, each named with the tag's prefix of
// its namespace; at a tag's name, the names the registered tag name providers (com.intellij.xml.tagNameProvider) give
// from the descriptors. Both match the name typed before the caret, a namespace prefix included; an attribute's name is
// inserted with an empty value.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlTagNameProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XmlCompletionContributor extends CompletionContributor {
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        PsiElement position = parameters.getPosition();
        PsiElement parent = position.getParent();
        String typed = position.getText().substring(0,
            Math.max(0, Math.min(position.getTextLength(), parameters.getOffset() - position.getTextRange().getStartOffset())));
        if (parent instanceof XmlAttribute && ((XmlAttribute) parent).getNameElement() == position) {
            XmlTag tag = ((XmlAttribute) parent).getParent();
            XmlElementDescriptor descriptor = tag == null ? null : tag.getDescriptor();
            if (descriptor == null) {
                return;
            }
            CompletionResultSet names = result.withPrefixMatcher(typed);
            for (XmlAttributeDescriptor attribute : descriptor.getAttributesDescriptors(tag)) {
                String name = attribute.getName(tag);
                if (tag.getAttribute(name) == null) {
                    names.addElement(LookupElementBuilder.create(name).withInsertHandler(XmlCompletionContributor::addValue));
                }
            }
        } else if (parent instanceof XmlTag
            && XmlChildRole.START_TAG_NAME_FINDER.findChild(parent.getNode()) == position.getNode()) {
            List<LookupElement> elements = new ArrayList<>();
            for (XmlTagNameProvider provider : XmlTagNameProvider.EP_NAME.getExtensionList()) {
                provider.addTagNameVariants(elements, (XmlTag) parent, ((XmlTag) parent).getNamespacePrefix());
            }
            result.withPrefixMatcher(typed).addAllElements(elements);
        }
    }

    /** After an attribute's name where no value follows: its empty value, the caret between the quotes. */
    private static void addValue(InsertionContext context, LookupElement item) {
        int tail = context.getTailOffset();
        CharSequence text = context.getDocument().getCharsSequence();
        if (tail >= text.length() || text.charAt(tail) != '=') {
            context.getDocument().insertString(tail, "=\"\"");
            context.getEditor().getCaretModel().moveToOffset(tail + 2);
        }
    }
}
