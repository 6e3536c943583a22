/*
 * Draws and edits the module-name column as a 20-column text field in a left-aligned panel,
 * writing every text change straight into the row's setting model.
 */
package com.huawei.deveco.projectmgmt.hos.importing.table;

import com.huawei.deveco.projectmgmt.hos.importing.ImportModule;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleSettingModel;
import com.intellij.ui.DocumentAdapter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class NameCell extends ModuleTableCell {
    private static final long serialVersionUID = -1423503443210363230L;

    public NameCell(Map<ImportModule, ImportModuleSettingModel> myModuleModelMap) {
        super(myModuleModelMap);
    }

    @Override
    protected Component getComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (value instanceof ImportModule) {
            // An ImportModule without an entry in the shared map yields null; a non-module value
            // yields an empty panel.
            ImportModuleSettingModel selectModel = moduleModelMap.get(value);
            if (selectModel == null) {
                return null;
            }
            final JTextField textField = new JTextField(20);
            textField.setText(selectModel.getModuleName());
            // The field is disabled whenever the model forbids renaming, for instance after its
            // checkbox is cleared.
            textField.setEnabled(selectModel.isRenameModule());
            // The listener is added after setText, so filling in the current name does not report
            // a change.
            textField.getDocument().addDocumentListener(new MyDocumentAdapter(selectModel, textField));
            panel.add(textField);
        }
        return panel;
    }

    /**
     * On each insert, removal or change in the field's document, copies the whole text into the
     * model and calls moduleUpdate, so the model follows every keystroke rather than only a
     * committed edit.
     */
    private static class MyDocumentAdapter extends DocumentAdapter {
        private final ImportModuleSettingModel selectModel;
        private final JTextField textField;

        public MyDocumentAdapter(ImportModuleSettingModel selectModel, JTextField textField) {
            this.selectModel = selectModel;
            this.textField = textField;
        }

        @Override
        protected void textChanged(@NotNull DocumentEvent documentEvent) {
            selectModel.setModuleName(textField.getText());
            selectModel.moduleUpdate();
        }
    }
}
