// Stand-in for the host's LanguageTextField: an editor text field for text of a language. Its editor, when
// asked for, is an editor on the field's document.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

public class LanguageTextField extends EditorTextField {
    private final Project project;

    public LanguageTextField(Language language, Project project, String value) {
        super(value);
        this.project = project;
    }

    public EditorEx createEditor() {
        return new FieldEditor(this);
    }

    private static final class FieldEditor extends EditorImpl implements EditorEx {
        private final MarkupModelEx markupModel = new MarkupModelEx();

        FieldEditor(LanguageTextField field) {
            super(field.getDocument(), field.project, null);
        }

        @Override
        public MarkupModelEx getFilteredDocumentMarkupModel() {
            return markupModel;
        }
    }
}
