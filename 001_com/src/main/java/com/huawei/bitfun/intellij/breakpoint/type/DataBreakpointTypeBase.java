/*
 * Defines how data breakpoints appear and are edited in the IDE: their label, their icons, and a
 * settings panel for choosing the access type. getDisplayText builds the label from the stored
 * name and access type. The panel's component is created in getComponent and filled once in
 * loadFrom with one radio button per supported access type. saveTo then copies the chosen type
 * back into the properties and announces the change. getAccessTypeDisplayText supplies the wording
 * shared by the label and the buttons.
 */
package com.huawei.bitfun.intellij.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.properties.DataBreakpointProperties;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.eclipse.lsp4j.debug.DataBreakpointAccessType;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataBreakpointTypeBase extends XBreakpointType<XBreakpoint<DataBreakpointProperties>,DataBreakpointProperties> {

    protected DataBreakpointTypeBase(@NonNls @NotNull String id, @Nls @NotNull String title) {
        super(id, title);
    }

    @Override
    public @Nls String getDisplayText(XBreakpoint<DataBreakpointProperties> breakpoint) {
        DataBreakpointProperties properties = breakpoint.getProperties();
        // A breakpoint without properties is shown with a fixed marker instead of failing.
        if (properties == null) return "[INVALID]";

        String display = properties.getName();
        if (properties.getAccessType() != null) {
            // For example, name "count" with READ_WRITE gives "count - Read or Write". With no
            // access type, only the name is shown.
            display += " - " + getAccessTypeDisplayText(properties.getAccessType());
        }

        return display;
    }

    @Override
    public @Nullable DataBreakpointProperties createProperties() {
        return super.createProperties();
    }

    @Override
    public boolean isSuspendThreadSupported() {
        // Tells the platform that this type does not support suspending a single thread.
        return false;
    }

    @Override
    public @NotNull Icon getEnabledIcon() {
        return AllIcons.Debugger.Db_field_breakpoint;
    }

    @Override
    public @NotNull Icon getDisabledIcon() {
        return AllIcons.Debugger.Db_disabled_field_breakpoint;
    }

    @Override
    public @NotNull Icon getInactiveDependentIcon() {
        return AllIcons.Debugger.Db_field_breakpoint;
    }

    @Override
    public @Nullable XBreakpointCustomPropertiesPanel<XBreakpoint<DataBreakpointProperties>> createCustomPropertiesPanel(@NotNull Project project) {
        return new PropertiesPanel();
    }

    private static class PropertiesPanel extends XBreakpointCustomPropertiesPanel<XBreakpoint<DataBreakpointProperties>> {
        /**
         * isInitialized guards loadFrom so the radio buttons are added only once, even if loadFrom
         * runs again. selectedType holds the user's choice between loadFrom and saveTo.
         */
        private boolean isInitialized = false;
        private DataBreakpointAccessType selectedType = null;
        private JPanel panel;

        @Override
        public @NotNull JComponent getComponent() {
            GridBagLayout gridBagLayout = new GridBagLayout();
            // Each call creates a fresh panel and drops the old one, and loadFrom fills whichever
            // panel is current, so getComponent must run before loadFrom.
            panel = new JPanel(gridBagLayout);
            return panel;
        }

        @Override
        public void saveTo(@NotNull XBreakpoint<DataBreakpointProperties> breakpoint) {
            DataBreakpointProperties properties = breakpoint.getProperties();
            if (properties == null) return;

            // Writes and notifies only when the choice differs, so saving an unchanged panel fires
            // no change event.
            if (properties.getAccessType() != selectedType) {
                breakpoint.getProperties().setAccessType(selectedType);
                // Notify listeners that the breakpoint has changed
                XBreakpointBase<?, ?, ?> bpBase = CodeCheckByPassUtils.cast(breakpoint);
                // The cast to the platform base class gives access to fireBreakpointChanged, which
                // tells listeners that the breakpoint changed.
                bpBase.fireBreakpointChanged();
            }
        }

        @Override
        public void loadFrom(@NotNull XBreakpoint<DataBreakpointProperties> breakpoint) {
            if (isInitialized) return;
            isInitialized = true;

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.weightx = 1;
            c.gridy = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            // This is null when no supported types were stored, and in that case the panel stays
            // empty.
            DataBreakpointAccessType[] accessTypes = breakpoint.getProperties().getSupportedAccessTypes();

            if (accessTypes != null) {
                // Access type label
                JBLabel label = new JBLabel("Access type");
                panel.add(label, c);

                ButtonGroup buttonGroup = new ButtonGroup();
                // One radio button per supported access type
                for (int i = 0; i < accessTypes.length; i++) {
                    DataBreakpointAccessType type = accessTypes[i];
                    // The label sits in row 0 and button i in row i + 1, so three types fill rows
                    // 1 to 3 beneath it.
                    c.gridy = i + 1;
                    JRadioButton radioButton = new JBRadioButton(getAccessTypeDisplayText(type), false);
                    // Preselects the button that matches the stored type and seeds selectedType
                    // with it, so saving without a click keeps that type.
                    if (type == breakpoint.getProperties().getAccessType()) {
                        radioButton.setSelected(true);
                        selectedType = type;
                    }
                    buttonGroup.add(radioButton);
                    radioButton.addActionListener(ev -> {
                        // Each listener captures its own loop value of type.
                        selectedType = type;
                    });
                    panel.add(radioButton, c);
                }
            }

        }
    }

    private static String getAccessTypeDisplayText(DataBreakpointAccessType type) {
        return switch (type) {
            case READ -> "Read";
            case WRITE -> "Write";
            case READ_WRITE -> "Read or Write";
            // Any constant other than these three is rejected with an exception.
            default -> throw new IllegalArgumentException();
        };
    }
}
