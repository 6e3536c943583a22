package com.huawei.bitfun.protocol.extend;

import java.util.HashMap;
import java.util.Map;

/**
 * The protocol's Variable, with the fields an adapter adds beyond the protocol's.
 */
public class Variable extends org.eclipse.lsp4j.debug.Variable implements ExtraFields {
    private final Map<String, Object> extraFieldsMap = new HashMap<>();

    @Override
    public Map<String, Object> getExtraFieldMap() {
        return extraFieldsMap;
    }
}
