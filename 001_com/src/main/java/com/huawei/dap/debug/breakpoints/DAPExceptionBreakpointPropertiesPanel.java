/*
 * Builds a Swing panel with two radio buttons in one group inside a titled "Notifications" border,
 * and moves their selection to and from a breakpoint's exception properties. getComponent must run
 * before loadFrom, which uses the buttons without a null check; saveTo skips everything when the
 * buttons were never created. saveTo writes both flags and fires a breakpoint-changed event only
 * when at least one of them differs from the stored value, and only for XBreakpointBase
 * breakpoints.
 */
package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.util.DAPDebuggerBundle;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.util.ui.DialogUtil;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;

public class DAPExceptionBreakpointPropertiesPanel
    extends XBreakpointCustomPropertiesPanel<XBreakpoint<DAPExceptionBreakpointProperties>> {
    private JRadioButton pausedCheckBox;
    private JRadioButton ignoreCheckBox;

    @Override
    public JComponent getComponent() {
        // Each call creates new buttons and overwrites the fields, so later saveTo and loadFrom
        // calls act on the most recently built component.
        pausedCheckBox = new JRadioButton(DAPDebuggerBundle.message("exception.paused"));
        ignoreCheckBox = new JRadioButton(DAPDebuggerBundle.message("exception.ignore"));

        DialogUtil.registerMnemonic(pausedCheckBox);
        DialogUtil.registerMnemonic(ignoreCheckBox);

        // The button group keeps the two choices exclusive, so selecting one through the UI clears
        // the other.
        ButtonGroup group = new ButtonGroup();
        group.add(pausedCheckBox);
        group.add(ignoreCheckBox);

        Box notificationsBox = Box.createVerticalBox();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(pausedCheckBox, BorderLayout.NORTH);
        notificationsBox.add(panel);

        panel = new JPanel(new BorderLayout());
        panel.add(ignoreCheckBox, BorderLayout.NORTH);
        notificationsBox.add(panel);

        panel = new JPanel(new BorderLayout());
        JPanel contentPanel = new JPanel((new BorderLayout()));
        contentPanel.add(notificationsBox, BorderLayout.CENTER);
        // Three-pixel struts on the west and east pad the buttons away from the border edges.
        contentPanel.add(Box.createHorizontalStrut(3), BorderLayout.WEST);
        contentPanel.add(Box.createHorizontalStrut(3), BorderLayout.EAST);
        panel.add(contentPanel, BorderLayout.NORTH);

        panel.setBorder(IdeBorderFactory.createTitledBorder("Notifications"));
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                // Any event source other than the paused button is treated as the ignore button;
                // the chosen button is then marked selected.
                JRadioButton toCheck = pausedCheckBox.equals(source) ? pausedCheckBox : ignoreCheckBox;
                if (toCheck != null) {
                    toCheck.setSelected(true);
                }
            }
        };
        pausedCheckBox.addActionListener(listener);
        ignoreCheckBox.addActionListener(listener);
        return panel;
    }

    @Override
    public void saveTo(@NotNull XBreakpoint<DAPExceptionBreakpointProperties> breakpoint) {
        DAPExceptionBreakpointProperties properties = breakpoint.getProperties();
        if (properties == null) {
            return;
        }
        if (pausedCheckBox != null) {
            // Each comparison runs before its setter, because after the write the stored value
            // would always equal the button state; for example, stored paused true and ignore
            // false with ignore now chosen makes both differ, so isChanged is true.
            boolean isChanged = properties.isCheckPaused() != pausedCheckBox.isSelected();
            properties.setCheckPaused(pausedCheckBox.isSelected());
            isChanged = properties.isCheckIgnore() != ignoreCheckBox.isSelected() || isChanged;
            properties.setCheckIgnore(ignoreCheckBox.isSelected());

            // fireBreakpointChanged is reached through XBreakpointBase; other breakpoint
            // implementations get the new values written without the event.
            if (isChanged && breakpoint instanceof XBreakpointBase<?,?,?>) {
                final XBreakpointBase<?,?,?> base = (XBreakpointBase<?,?,?>) breakpoint;
                base.fireBreakpointChanged();
            }
        }
    }

    @Override
    public void loadFrom(@NotNull XBreakpoint<DAPExceptionBreakpointProperties> breakpoint) {
        DAPExceptionBreakpointProperties properties = breakpoint.getProperties();
        if (properties == null) {
            // When the breakpoint has no properties, the panel shows the same default as a new
            // properties object: pause selected, ignore cleared.
            pausedCheckBox.setSelected(true);
            ignoreCheckBox.setSelected(false);
            return;
        } else {
            pausedCheckBox.setSelected(properties.isCheckPaused());
            ignoreCheckBox.setSelected(properties.isCheckIgnore());
        }
    }
}
