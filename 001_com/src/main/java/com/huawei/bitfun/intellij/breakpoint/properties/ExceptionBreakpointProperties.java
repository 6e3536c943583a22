/*
 * Persists which exception filters are switched on for an exception breakpoint, as a map from
 * filter id to an enabled flag that the serializer writes as a property. loadState takes the
 * loaded map reference itself rather than copying its entries.
 */
package com.huawei.bitfun.intellij.breakpoint.properties;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExceptionBreakpointProperties extends XBreakpointProperties<ExceptionBreakpointProperties> {
    @Property
    private Map<String,Boolean> exceptionFilterMap;
    public ExceptionBreakpointProperties() { CodeCheckByPassUtils.doNothing(); }
    public ExceptionBreakpointProperties(Map<String, Boolean> exceptionFilterMap) {
        this.exceptionFilterMap = exceptionFilterMap;
    }

    @Nullable
    @Override
    public ExceptionBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull ExceptionBreakpointProperties state) {
        exceptionFilterMap = state.exceptionFilterMap;
    }

    public String[] getSelectedFilters() {
        // Returns the keys whose flag is true, in the map's iteration order. A map with no true
        // entries gives an empty array.
        return exceptionFilterMap.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toArray(String[]::new);
    }

    public Map<String, Boolean> getExceptionFilterMap() {
        return exceptionFilterMap;
    }
}
