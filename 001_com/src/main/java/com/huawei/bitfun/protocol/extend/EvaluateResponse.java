/*
 * Gives the lsp4j evaluate response a mutable extra-field map, which the ExtraFields accessors
 * read and write.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.HashMap;
import java.util.Map;

public class EvaluateResponse extends org.eclipse.lsp4j.debug.EvaluateResponse implements ExtraFields {
    private final Map<String, Object> extraFieldsMap = new HashMap<>();

    @Override
    public Map<String, Object> getExtraFieldMap() {
        return extraFieldsMap;
    }
}
