package com.huawei.bitfun.protocol.extend;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments of the stopped event, with the fields an adapter adds beyond the protocol's.
 */
public class StoppedEventArguments extends org.eclipse.lsp4j.debug.StoppedEventArguments implements ExtraFields {
    private final Map<String, Object> extraFieldsMap = new HashMap<>();

    /**
     * The ids of the breakpoints that were hit, when the adapter sends them
     */
    private int[] hitBreakpointIds;

    public int[] getHitBreakpointIds() {
        return hitBreakpointIds;
    }

    public void setHitBreakpointIds(int[] hitBreakpointIds) {
        this.hitBreakpointIds = hitBreakpointIds;
    }

    @Override
    public Map<String, Object> getExtraFieldMap() {
        return extraFieldsMap;
    }
}
