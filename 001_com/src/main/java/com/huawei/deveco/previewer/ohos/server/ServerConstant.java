package com.huawei.deveco.previewer.ohos.server;

/**
 * Server constant
 *
 */
public final class ServerConstant {
    /**
     * Command field.
     */
    public static final String COMMAND = "command";

    /**
     * Action field
     */
    public static final String ACTION = "action";

    /**
     * Status field
     */
    public static final String STATUS = "status";

    /**
     * Server relative path
     */
    public static final String RELATIVE_PATH = "openharmony-preview-server";

    /**
     * Server invalid port
     */
    public static final int ERROR_PORT = -1;

    /**
     * Holds constants only and is never instantiated.
     */
    private ServerConstant() {
    }
}
