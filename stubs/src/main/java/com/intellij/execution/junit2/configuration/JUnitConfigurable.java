// Stand-in for the host's JUnitConfigurable (JUnit plug-in): the page of a JUnit configuration, with its test kind
// and the package, class, method and directory of its tests.
package com.intellij.execution.junit2.configuration;

import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JUnitConfigurable<T extends JUnitConfiguration> extends SettingsEditor<T> {
    private final JComboBox<String> kind = new JComboBox<>(new String[] {JUnitConfiguration.TEST_PACKAGE,
        JUnitConfiguration.TEST_DIRECTORY, "pattern", JUnitConfiguration.TEST_CLASS, JUnitConfiguration.TEST_METHOD,
        "category"});

    private final JTextField packageName = new JTextField();

    private final JTextField className = new JTextField();

    private final JTextField methodName = new JTextField();

    private final JTextField directory = new JTextField();

    /**
     * The project is ignored in this stub, while the host's editor uses it for its module, class
     * and package choosers.
     */
    public JUnitConfigurable(Project project) {
    }

    @Override
    protected void resetEditorFrom(T configuration) {
        JUnitConfiguration.Data data = configuration.getPersistentData();
        kind.setSelectedItem(data.TEST_OBJECT);
        packageName.setText(data.getPackageName());
        className.setText(data.getMainClassName());
        methodName.setText(data.getMethodName());
        directory.setText(data.getDirName());
    }

    @Override
    protected void applyEditorTo(T configuration) {
        JUnitConfiguration.Data data = configuration.getPersistentData();
        data.TEST_OBJECT = (String) kind.getSelectedItem();
        data.PACKAGE_NAME = packageName.getText();
        data.MAIN_CLASS_NAME = className.getText();
        data.METHOD_NAME = methodName.getText();
        data.DIR_NAME = directory.getText();
    }

    @Override
    protected JComponent createEditor() {
        // This stub's page shows only these five fields, unlike the host's editor, which also
        // edits the pattern, category, module and VM options.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        String[] labels = {"Test kind:", "Package:", "Class:", "Method:", "Directory:"};
        JComponent[] fields = {kind, packageName, className, methodName, directory};
        for (int i = 0; i < labels.length; i++) {
            panel.add(new JLabel(labels[i]));
            panel.add(fields[i]);
        }
        return panel;
    }
}
