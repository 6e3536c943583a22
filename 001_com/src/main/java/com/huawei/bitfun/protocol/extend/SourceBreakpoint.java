package com.huawei.bitfun.protocol.extend;

import java.util.HashMap;
import java.util.Map;

/**
 * The protocol's SourceBreakpoint, with the fields an adapter adds beyond the protocol's.
 */
public class SourceBreakpoint extends org.eclipse.lsp4j.debug.SourceBreakpoint implements ExtraFields {
    private final Map<String, Object> extraFieldsMap = new HashMap<>();

    @Override
    public Map<String, Object> getExtraFieldMap() {
        return extraFieldsMap;
    }
}
