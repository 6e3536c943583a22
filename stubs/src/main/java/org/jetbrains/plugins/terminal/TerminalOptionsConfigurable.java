/*
 * Stand-in for the terminal plug-in's settings page (Tools > Terminal): here only the parts the registered
 * local-terminal customizers give (their check boxes), one under another, reset and applied with the page.
 */
package org.jetbrains.plugins.terminal;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TerminalOptionsConfigurable implements Configurable {
    private final List<UnnamedConfigurable> parts = new ArrayList<>();

    public TerminalOptionsConfigurable(Project project) {
        for (LocalTerminalCustomizer customizer : LocalTerminalCustomizer.EP_NAME.getExtensionList()) {
            UnnamedConfigurable part = customizer.getConfigurable(project);
            if (part != null) {
                parts.add(part);
            }
        }
    }

    @Override
    public String getDisplayName() {
        return "Terminal";
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (UnnamedConfigurable part : parts) {
            panel.add(part.createComponent());
        }
        return panel;
    }

    @Override
    public boolean isModified() {
        return parts.stream().anyMatch(UnnamedConfigurable::isModified);
    }

    @Override
    public void apply() throws ConfigurationException {
        for (UnnamedConfigurable part : parts) {
            part.apply();
        }
    }

    @Override
    public void reset() {
        parts.forEach(UnnamedConfigurable::reset);
    }
}
