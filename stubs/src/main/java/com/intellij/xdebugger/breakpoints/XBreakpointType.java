// Stand-in for the host's debugger API: a kind of breakpoint (registered as com.intellij.xdebugger.breakpointType).
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;

import javax.swing.Icon;
import java.util.EnumSet;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
    public static final ExtensionPointName<XBreakpointType<?, ?>> EXTENSION_POINT_NAME =
        ExtensionPointName.create("com.intellij.xdebugger.breakpointType");

    private final String id;

    private final String title;

    private final boolean suspendThreadSupported;

    protected XBreakpointType(String id, String title) {
        this(id, title, false);
    }

    protected XBreakpointType(String id, String title, boolean suspendThreadSupported) {
        this.id = id;
        this.title = title;
        this.suspendThreadSupported = suspendThreadSupported;
    }

    public final String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public P createProperties() {
        return null;
    }

    public boolean isSuspendThreadSupported() {
        return suspendThreadSupported;
    }

    public abstract String getDisplayText(B breakpoint);

    public B createDefaultBreakpoint(XBreakpointCreator<P> creator) {
        return null;
    }

    public XBreakpointCustomPropertiesPanel<B> createCustomPropertiesPanel(Project project) {
        return null;
    }

    /**
     * Null here, unlike the platform, which gives its standard breakpoint icon. The no-suspend and
     * muted-enabled icons fall back to this one, so they are null too.
     */
    public Icon getEnabledIcon() {
        return null;
    }

    /**
     * Null here too, where the platform gives its disabled breakpoint icon.
     */
    public Icon getDisabledIcon() {
        return null;
    }

    public Icon getSuspendNoneIcon() {
        return getEnabledIcon();
    }

    public Icon getMutedEnabledIcon() {
        return getEnabledIcon();
    }

    public Icon getMutedDisabledIcon() {
        return getDisabledIcon();
    }

    public Icon getInactiveDependentIcon() {
        return getDisabledIcon();
    }

    public boolean isAddBreakpointButtonVisible() {
        return false;
    }

    public EnumSet<StandardPanels> getVisibleStandardPanels() {
        return EnumSet.allOf(StandardPanels.class);
    }

    public enum StandardPanels {
        SUSPEND_POLICY, ACTIONS, DEPENDENCY
    }

    /** Makes a breakpoint of this type with the given properties. */
    public interface XBreakpointCreator<P extends XBreakpointProperties> {
        XBreakpoint<P> createBreakpoint(P properties);
    }
}
