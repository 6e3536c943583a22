// Stand-in for the host's SettingsEditorGroup: several pages of one run configuration, shown as tabs; reset and
// apply go to each.
package com.intellij.openapi.options;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SettingsEditorGroup<T> extends SettingsEditor<T> {
    private final List<String> titles = new ArrayList<>();

    private final List<SettingsEditor<T>> editors = new ArrayList<>();

    public void addEditor(String title, SettingsEditor<T> editor) {
        titles.add(title);
        editors.add(editor);
    }

    @Override
    protected void resetEditorFrom(T settings) {
        for (SettingsEditor<T> editor : editors) {
            editor.resetFrom(settings);
        }
    }

    @Override
    protected void applyEditorTo(T settings) throws ConfigurationException {
        for (SettingsEditor<T> editor : editors) {
            editor.applyTo(settings);
        }
    }

    @Override
    protected JComponent createEditor() {
        // This stub builds one tab per added editor, in the order added; IntelliJ's
        // SettingsEditorGroup throws from createEditor and leaves the tabs to its caller.
        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < editors.size(); i++) {
            tabs.addTab(titles.get(i), editors.get(i).getComponent());
        }
        return tabs;
    }
}
