/*
 * Stand-in for the IDE's ShowSettingsUtilImpl: the settings dialog, showing the preselected page (or an empty one).
 */
package com.intellij.ide.actions;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ShowSettingsUtilImpl {
    private ShowSettingsUtilImpl() {
    }

    /**
     * The groups are ignored in this stub; the platform's dialog lists the pages of every group.
     */
    public static DialogWrapper getDialog(Project project, List<? extends ConfigurableGroup> groups,
        Configurable preselect) {
        return new DialogWrapper(project, true) {
            {
                setTitle(preselect == null ? "Settings" : "Settings: " + preselect.getDisplayName());
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                JComponent page = preselect == null ? null : preselect.createComponent();
                return page == null ? new JPanel() : page;
            }
        };
    }
}
