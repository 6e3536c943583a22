/*
 * Defines an abstract IntelliJ exception breakpoint type whose settings map each exception filter
 * id to an on/off flag. Subclasses supply the filters through getFilters, and both
 * createProperties and the properties panel read them from there. A new breakpoint starts with
 * every filter set to its default, or enabled when no default is given. The inner panel must build
 * its checkboxes in getComponent before loadFrom and saveTo can use them: loadFrom ticks the
 * selected filters and saveTo writes changed ticks back and fires a change event.
 */
package com.huawei.bitfun.intellij.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.properties.ExceptionBreakpointProperties;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses must implement getFilters and give each filter a distinct id, because
 * createProperties and the panel key everything on that id.
 */
public abstract class ExceptionBreakpointTypeBase extends XBreakpointType<XBreakpoint<ExceptionBreakpointProperties>, ExceptionBreakpointProperties> {
    protected ExceptionBreakpointTypeBase(@NonNls @NotNull String id, @Nls @NotNull String title) {
        super(id, title);
    }

    /**
     * Every breakpoint of this type shows the same fixed label, whichever filters are switched on.
     */
    public @Nls String getDisplayText(XBreakpoint<ExceptionBreakpointProperties> breakpoint) {
        return "Any exception";
    }

    protected abstract ExceptionBreakpointsFilter[] getFilters();

    @Override
    public boolean isSuspendThreadSupported() {
        // Returning false means the breakpoint dialog offers no choice between suspending one
        // thread and suspending all threads.
        return false;
    }

    @Override
    public @Nullable ExceptionBreakpointProperties createProperties() {
        // Collectors.toMap throws IllegalStateException when two filters share an id, so the id
        // rules from getFilters apply here.
        ExceptionBreakpointsFilter[] filters = getFilters();
        // filters without an explicit default are enabled
        Map<String, Boolean> map = Arrays.stream(filters).collect(
                Collectors.toMap(
                        ExceptionBreakpointsFilter::getFilter,
                        filter -> {
                            Boolean isSelect = filter.getDefault_();
                            // The fallback keeps map values from being null, which toMap rejects;
                            // filters "a" (default false) and "b" (no default) give {a=false,
                            // b=true}.
                            return Objects.requireNonNullElse(isSelect, true);
                        }
                )
        );
        return new ExceptionBreakpointProperties(map);
    }

    public @Nullable XBreakpoint<ExceptionBreakpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
        // The breakpoint manager is changed inside a write action, and the new breakpoint gets
        // freshly built default properties.
        return WriteAction.compute(() -> {
            ExceptionBreakpointProperties properties = this.createProperties();
            XDebuggerManager debuggerManager = XDebuggerManager.getInstance(project);
            return debuggerManager.getBreakpointManager().addBreakpoint(this, properties);
        });
    }

    @Override
    public @Nullable XBreakpoint<ExceptionBreakpointProperties> createDefaultBreakpoint(@NotNull XBreakpointCreator<ExceptionBreakpointProperties> creator) {
        XBreakpoint<ExceptionBreakpointProperties> breakpoint = creator.createBreakpoint(this.createProperties());
        // The default breakpoint is created switched off, so it does not stop the program until
        // the user turns it on.
        breakpoint.setEnabled(false);
        return breakpoint;
    }

    public @NotNull Icon getEnabledIcon() {
        return AllIcons.Debugger.Db_exception_breakpoint;
    }

    public @NotNull Icon getDisabledIcon() {
        return AllIcons.Debugger.Db_disabled_exception_breakpoint;
    }

    public @NotNull Icon getInactiveDependentIcon() {
        // The inactive dependent state reuses the enabled icon.
        return AllIcons.Debugger.Db_exception_breakpoint;
    }

    @Override
    public @Nullable XBreakpointCustomPropertiesPanel<XBreakpoint<ExceptionBreakpointProperties>> createCustomPropertiesPanel(@NotNull Project project) {
        return new PropertiesPanel();
    }

    private class PropertiesPanel extends XBreakpointCustomPropertiesPanel<XBreakpoint<ExceptionBreakpointProperties>> {
        /**
         * Filter id to checkbox; it is filled only by getComponent, so loadFrom and saveTo find
         * nothing before that call.
         */
        private final Map<String, JCheckBox> checkBoxMap = new HashMap<>();

        PropertiesPanel() {
        }

        public @NotNull JComponent getComponent() {
            // Clearing first means a rebuilt panel holds only the new checkboxes, and those left
            // on an older panel are no longer tracked.
            checkBoxMap.clear();
            GridBagLayout gridBagLayout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            JPanel panel = new JPanel(gridBagLayout);
            ExceptionBreakpointsFilter[] filters = ExceptionBreakpointTypeBase.this.getFilters();
            for (int i = 0; i < filters.length; i++) {
                ExceptionBreakpointsFilter filter = filters[i];
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.gridx = 0;
                // Each filter gets its own row, in array order, stretched across the panel's
                // width.
                gbc.gridy = i;
                gbc.weightx = 1;
                // This initial tick from the filter default is overwritten when loadFrom runs.
                JCheckBox checkBox = new JBCheckBox(filter.getLabel(), filter.getDefault_() != null ? filter.getDefault_() : true);
                checkBoxMap.put(filter.getFilter(), checkBox);
                panel.add(checkBox, gbc);
            }

            return panel;
        }

        public void saveTo(@NotNull XBreakpoint<ExceptionBreakpointProperties> breakpoint) {
            ExceptionBreakpointProperties properties = breakpoint.getProperties();
            if (properties == null) {
                return;
            }

            boolean isChanged = false;
            // Only ids already in the breakpoint's map are updated; checkboxes for ids missing
            // from it are ignored, and the map gains no new keys.
            for (Map.Entry<String, Boolean> propKv : properties.getExceptionFilterMap().entrySet()) {
                JCheckBox checkBox = checkBoxMap.get(propKv.getKey());
                if (checkBox == null) {
                    continue;
                }

                if (propKv.getValue() != checkBox.isSelected()) {
                    isChanged = true;
                    // The new state is written through Map.Entry.setValue into the map that
                    // getExceptionFilterMap returns.
                    propKv.setValue(checkBox.isSelected());
                }
            }

            if (isChanged) {
                // fireBreakpointChanged lives on the XBreakpointBase implementation class, so the
                // breakpoint is cast to it, and the event is fired only when some flag really
                // changed.
                XBreakpointBase<?, ?, ?> bpBase = CodeCheckByPassUtils.cast(breakpoint);
                bpBase.fireBreakpointChanged();
            }

        }

        public void loadFrom(@NotNull XBreakpoint<ExceptionBreakpointProperties> breakpoint) {
            ExceptionBreakpointProperties properties = breakpoint.getProperties();
            if (properties == null) {
                return;
            }

            // A checkbox whose id is not among the selected filters is unticked, so each checkbox
            // ends up matching the stored state.
            Set<String> selected = Arrays.stream(properties.getSelectedFilters()).collect(Collectors.toSet());
            for (Map.Entry<String, JCheckBox> kv : checkBoxMap.entrySet()) {
                kv.getValue().setSelected(selected.contains(kv.getKey()));
            }

        }
    }

}
