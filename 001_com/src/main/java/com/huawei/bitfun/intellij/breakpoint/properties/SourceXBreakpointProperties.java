/*
 * Holds a source path and line for a source breakpoint, set only through the two-argument
 * constructor and exposed through getters. getState returns the object itself, so the serializer
 * writes path and line as XML attributes.
 */
package com.huawei.bitfun.intellij.breakpoint.properties;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SourceXBreakpointProperties extends XBreakpointProperties<SourceXBreakpointProperties> {
    @Attribute("path")
    private String path;
    @Attribute("line")
    private Integer line;

    public SourceXBreakpointProperties() { CodeCheckByPassUtils.doNothing(); }

    public SourceXBreakpointProperties(String path, Integer line) {
        this.path = path;
        // line is an Integer, so it may be null when no line is given.
        this.line = line;
    }

    @Nullable
    @Override
    public SourceXBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull SourceXBreakpointProperties state) {
        // Nothing is copied from the loaded state
        CodeCheckByPassUtils.doNothing();
    }

    public String getPath() {
        return path;
    }

    public Integer getLine() {
        return line;
    }
}
