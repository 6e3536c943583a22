/*
 * Stand-in for the host's detector of section comments (comments that start or end a section of members, as the
 * settings' section rules name them). The settings here hold no section rules, so no comment starts a section.
 */
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.util.Consumer;

public class ArrangementSectionDetector {
    public ArrangementSectionDetector(Document document, ArrangementSettings settings,
        Consumer<? super ArrangementSectionEntryTemplate> consumer) {
    }

    /** Whether the comment starts or ends a section (it is then reported to the consumer). */
    public boolean processComment(PsiComment comment) {
        return false;
    }

    /** A section a comment starts or ends: its range, its token and its text. */
    public static class ArrangementSectionEntryTemplate {
        private final TextRange textRange;
        private final ArrangementSettingsToken token;
        private final String text;

        public ArrangementSectionEntryTemplate(TextRange textRange, ArrangementSettingsToken token, String text) {
            this.textRange = textRange;
            this.token = token;
            this.text = text;
        }

        public TextRange getTextRange() {
            return textRange;
        }

        public ArrangementSettingsToken getToken() {
            return token;
        }

        public String getText() {
            return text;
        }
    }
}
