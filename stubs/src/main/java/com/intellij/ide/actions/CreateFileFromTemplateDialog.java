// Stand-in for the host's "new file from a template" dialog: the kinds of file offered, their templates, and the
// check of the typed name.
package com.intellij.ide.actions;

import com.intellij.openapi.ui.InputValidator;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

public final class CreateFileFromTemplateDialog {
    private CreateFileFromTemplateDialog() {
    }

    /** Collects what the dialog offers. */
    public static class Builder {
        private final Map<String, String> kinds = new LinkedHashMap<>();
        private String title;
        private InputValidator validator;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addKind(String kind, Icon icon, String templateName) {
            kinds.put(kind, templateName);
            return this;
        }

        public Builder setValidator(InputValidator validator) {
            this.validator = validator;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Map<String, String> getKinds() {
            return kinds;
        }

        public InputValidator getValidator() {
            return validator;
        }
    }
}
