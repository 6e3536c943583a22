/*
 * Defines the debugger's exception breakpoint kind, with its id and title taken from the message
 * bundle. It supplies new properties objects, a default breakpoint that starts disabled, the
 * radio-button panel for editing the properties, and fixed icons for each state. The display text
 * comes from the properties' notification label, and the add button is hidden in the breakpoints
 * dialog.
 */
package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.util.DAPDebuggerBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;

import java.util.EnumSet;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DAPExceptionBreakpointType
    extends XBreakpointType<XBreakpoint<DAPExceptionBreakpointProperties>, DAPExceptionBreakpointProperties> {
    protected DAPExceptionBreakpointType() {
        super(DAPDebuggerBundle.message("exception.breakpointId"), DAPDebuggerBundle.message("exception.display"),
            false);
    }

    @Override
    public String getDisplayText(XBreakpoint<DAPExceptionBreakpointProperties> breakpoint) {
        // The text follows the paused flag alone: the "exception.paused" message when paused,
        // otherwise the "exception.ignore" message.
        return breakpoint.getProperties().getSelectedNotification();
    }

    @Override
    public DAPExceptionBreakpointProperties createProperties() {
        return new DAPExceptionBreakpointProperties();
    }

    @Nullable
    @Override
    public XBreakpoint<DAPExceptionBreakpointProperties> createDefaultBreakpoint(
        @NotNull XBreakpointCreator<DAPExceptionBreakpointProperties> creator) {
        // A null creator fails at once with a NullPointerException instead of later inside
        // createBreakpoint.
        Objects.requireNonNull(creator);
        XBreakpoint<DAPExceptionBreakpointProperties> breakpoint = creator.createBreakpoint(createProperties());
        // The default breakpoint is created with pause on and ignore off but disabled, so it has
        // no effect until it is enabled.
        breakpoint.setEnabled(false);
        return breakpoint;
    }

    @Nullable
    @Override
    public XBreakpointCustomPropertiesPanel<XBreakpoint<DAPExceptionBreakpointProperties>> createCustomPropertiesPanel(
        Project project) {
        // A new panel is returned on each call; the project argument is not used.
        return new DAPExceptionBreakpointPropertiesPanel();
    }

    @Override
    public Icon getEnabledIcon() {
        return AllIcons.Debugger.Db_exception_breakpoint;
    }

    @Override
    public Icon getDisabledIcon() {
        return AllIcons.Debugger.Db_disabled_exception_breakpoint;
    }

    /**
     * The muted icons reuse the unmuted ones, so muting does not change how the breakpoint looks.
     */
    @Override
    public Icon getMutedEnabledIcon() {
        return AllIcons.Debugger.Db_exception_breakpoint;
    }

    @Override
    public Icon getMutedDisabledIcon() {
        return AllIcons.Debugger.Db_disabled_exception_breakpoint;
    }

    @Override
    public Icon getSuspendNoneIcon() {
        // A breakpoint whose suspend policy is none shows the disabled icon.
        return AllIcons.Debugger.Db_disabled_exception_breakpoint;
    }

    @Override
    public Icon getInactiveDependentIcon() {
        return AllIcons.Debugger.Db_exception_breakpoint;
    }

    @Override
    public boolean isAddBreakpointButtonVisible() {
        // Hiding the add button stops users from creating more breakpoints of this type from the
        // dialog.
        return false;
    }

    @Override
    public EnumSet<StandardPanels> getVisibleStandardPanels() {
        // The suspend-policy, actions and dependency panels are shown beside the custom
        // notifications panel.
        return EnumSet.of(StandardPanels.SUSPEND_POLICY, StandardPanels.ACTIONS, StandardPanels.DEPENDENCY);
    }

    @Override
    public boolean isSuspendThreadSupported() {
        return true;
    }
}
