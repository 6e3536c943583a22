package com.huawei.ide.trace.http;

/**
 * The services the traces are uploaded to; the name is the last part of the upload path.
 */
public enum ServiceId {
    OANDM("oandm");

    private final String name;

    ServiceId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
