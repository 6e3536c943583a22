// Stand-in for the host's XmlTagInsertHandler: a tag name completed in a tag that has no end yet gets its closing
// tag, the caret between the two.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public class XmlTagInsertHandler implements InsertHandler<LookupElement> {
    public static final XmlTagInsertHandler INSTANCE = new XmlTagInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        Document document = context.getDocument();
        int tail = context.getTailOffset();
        CharSequence text = document.getCharsSequence();
        int at = tail;
        while (at < text.length() && (text.charAt(at) == ' ' || text.charAt(at) == '\t')) {
            at++;
        }
        if (at < text.length() && (text.charAt(at) == '>' || text.charAt(at) == '/')) {
            return;
        }
        String name = text.subSequence(context.getStartOffset(), tail).toString();
        document.insertString(tail, "></" + name + ">");
        context.getEditor().getCaretModel().moveToOffset(tail + 1);
    }
}
