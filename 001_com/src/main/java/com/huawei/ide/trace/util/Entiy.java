package com.huawei.ide.trace.util;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Switches of the trace upload.
 */
public final class Entiy {
    private static final Logger LOG = Logger.getInstance(Entiy.class);

    private Entiy() {
    }

    /**
     * Whether the failures of writing and uploading traces are logged: they are while the trace's
     * debug log is on.
     *
     * @return true if the debug log of the trace is on
     */
    public static boolean isDebugSwitch() {
        return LOG.isDebugEnabled();
    }
}
