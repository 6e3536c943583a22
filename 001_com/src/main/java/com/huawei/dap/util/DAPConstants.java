/*
 * Holds constants shared by the debug adapter code: DAP variable type names, the watch evaluation
 * context, an internal error marker, a process id sentinel and the server port.
 */
package com.huawei.dap.util;

public class DAPConstants {
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_FUNCTION = "function";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_OBJECT = "object";
    public static final String TYPE_ARRAY = "array";
    public static final String TYPE_UNDEFINED = "undefined";
    public static final String EVALUATE_CONTEXT_WATCH = "watch";
    public static final String INTERNAL_ERROR_TYPE = "internal##error";
    /**
     * A negative sentinel meaning no valid process id is known.
     */
    public static final int INVALID_PROCESS_ID = -1;
    public static final int DAP_SERVER_PORT = 25037;
    public static final String EMPTY_STR = "";
}
