package com.huawei.bitfun.protocol.extend;

import java.util.HashMap;
import java.util.Map;

/**
 * The protocol's Capabilities, with the capabilities an adapter adds beyond the protocol's (such
 * as time-travel debugging).
 */
public class Capabilities extends org.eclipse.lsp4j.debug.Capabilities implements ExtraFields {
    private final Map<String, Object> extraFieldsMap = new HashMap<>();

    @Override
    public Map<String, Object> getExtraFieldMap() {
        return extraFieldsMap;
    }

    /**
     * A capability the adapter does not send is one it does not have, as the protocol says (here and in the
     * protocol's getters the front-end reads).
     */
    @Override
    public boolean getBool(String fieldName) throws ExtraFieldParseException {
        return extraFieldsMap.get(fieldName) != null && ExtraFields.super.getBool(fieldName);
    }

    @Override
    public Boolean getSupportsConfigurationDoneRequest() {
        return Boolean.TRUE.equals(super.getSupportsConfigurationDoneRequest());
    }

    @Override
    public Boolean getSupportsConditionalBreakpoints() {
        return Boolean.TRUE.equals(super.getSupportsConditionalBreakpoints());
    }

    @Override
    public Boolean getSupportsDisassembleRequest() {
        return Boolean.TRUE.equals(super.getSupportsDisassembleRequest());
    }

    @Override
    public Boolean getSupportsSteppingGranularity() {
        return Boolean.TRUE.equals(super.getSupportsSteppingGranularity());
    }
}
