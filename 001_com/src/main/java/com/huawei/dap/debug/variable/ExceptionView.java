/*
 * Leaf node in the debugger tree that represents an exception. It shows the exception breakpoint
 * icon with the given type and value, and it has no children.
 */
package com.huawei.dap.debug.variable;

import com.intellij.icons.AllIcons;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View of exception
 *
 */
public class ExceptionView extends XNamedValue {

    private static final Icon ICON = AllIcons.Debugger.Db_exception_breakpoint;
    private String type;
    private String value;

    /**
     * The type may be null, and in that case the node shows no type label.
     */
    public ExceptionView(@NotNull String name, @Nullable String type, String value) {
        super(name);
        this.type = type;
        this.value = value;
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        node.setPresentation(ICON, type, value, false);
    }
}
