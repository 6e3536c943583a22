/*
 * Holds an error message paired with the clock value at which it was recorded, and renders itself
 * as JSON through JacksonUtil when converted to a string.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import com.huawei.deveco.xraydebug.ohos.util.JacksonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

/**
 * Data model item
 *
 */
public class ErrorElem {
    private static final Logger LOG = Logger.getInstance(ErrorElem.class);

    private String errorMessage;

    /**
     * Unlike the message, the clock can be changed after construction through setClock.
     */
    private int clock;

    /**
     * ErrorElem constructor
     *
     * @param errorMessage error message
     * @param clock function of clock
     */
    public ErrorElem(String errorMessage, int clock) {
        this.errorMessage = errorMessage;
        this.clock = clock;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }

    @Override
    public String toString() {
        String str;
        try {
            str = JacksonUtil.object2JsonString(this);
        } catch (IOException exception) {
            LOG.error("ErrorElem object to json string fail", exception);
            // If serialization throws, the failure is logged and toString returns an empty string
            // instead of propagating the IOException.
            str = "";
        }
        return str;
    }
}
